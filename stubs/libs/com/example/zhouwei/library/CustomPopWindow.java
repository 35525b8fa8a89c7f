/*
 * Stand-in for zhouwei's CustomPopWindow (not served by any registry here): a PopupWindow around a
 * view, closed by a touch outside it, that can dim the activity window while it is open.
 */
package com.example.zhouwei.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class CustomPopWindow {
    private final Context context;
    private final PopupWindow popup;
    private final boolean backgroundDark;
    private final float darkAlpha;

    private CustomPopWindow(PopupWindowBuilder builder) {
        context = builder.context;
        backgroundDark = builder.backgroundDark;
        darkAlpha = builder.darkAlpha;
        // Size is fixed at wrap content and the popup is always focusable here, and this builder
        // cannot change either, unlike the library's builder, which sets both (size,
        // setFocusable).
        popup = new PopupWindow(builder.view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(() -> setWindowAlpha(1f));
    }

    public void showAsDropDown(View anchor, int xOffset, int yOffset) {
        if (backgroundDark) {
            setWindowAlpha(darkAlpha);
        }
        popup.showAsDropDown(anchor, xOffset, yOffset);
    }

    private void setWindowAlpha(float alpha) {
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = alpha;
            window.setAttributes(params);
        }
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private View view;
        private boolean backgroundDark;
        private float darkAlpha = 0.7f;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            backgroundDark = dark;
            return this;
        }

        /** The activity window's alpha while the popup is open (1 leaves it as it is). */
        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            darkAlpha = alpha;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}

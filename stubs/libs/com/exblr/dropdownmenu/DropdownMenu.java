/*
 * Stand-in for exblr's DropdownMenu (not served by any registry here): a row of titles; tapping
 * one opens its content view in a popup below the row, tapping it again closes it. The title last
 * tapped is the current one.
 */
package com.exblr.dropdownmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DropdownMenu extends LinearLayout {
    private final List<TextView> titles = new ArrayList<>();
    private final List<PopupWindow> popups = new ArrayList<>();
    private int current;

    public DropdownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Adds a title whose popup shows content. */
    public void add(String title, View content) {
        final int index = titles.size();
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        titleView.setPadding(0, padding, 0, padding);
        titleView.setOnClickListener(v -> {
            boolean wasOpen = popup.isShowing();
            dismissCurrentPopupWindow();
            current = index;
            if (!wasOpen) {
                popup.showAsDropDown(this);
            }
        });
        titles.add(titleView);
        popups.add(popup);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setCurrentTitle(String title) {
        if (current < titles.size()) {
            titles.get(current).setText(title);
        }
    }

    public void dismissCurrentPopupWindow() {
        if (current < popups.size()) {
            popups.get(current).dismiss();
        }
    }
}

/*
 * Stand-in for ezy's LoadingLayout (not served by any registry here): a frame around one content
 * view that shows either the content, a loading spinner, an empty note or an error note whose
 * retry button calls the retry listener. It starts on the content.
 */
package ezy.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {
    private final View loadingView;
    private final View emptyView;
    private final View errorView;
    private View content;
    private OnClickListener retryListener;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        emptyView = note(context, "暂无数据");
        LinearLayout error = new LinearLayout(context);
        error.setOrientation(LinearLayout.VERTICAL);
        error.setGravity(Gravity.CENTER);
        error.addView(note(context, "加载失败"));
        Button retry = new Button(context);
        retry.setText("重试");
        retry.setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onClick(v);
            }
        });
        error.addView(retry);
        errorView = error;
        addView(loadingView);
        addView(emptyView);
        addView(errorView);
    }

    private static TextView note(Context context, String text) {
        TextView note = new TextView(context);
        note.setText(text);
        note.setGravity(Gravity.CENTER);
        return note;
    }

    /** The state views sit centred and hidden; the first other view added is the content. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child == loadingView || child == emptyView || child == errorView) {
            child.setVisibility(GONE);
            super.addView(child, index, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else {
            content = child;
            super.addView(child, 0, params);
        }
    }

    public void setRetryListener(OnClickListener listener) {
        retryListener = listener;
    }

    public void showContent() {
        show(content);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    private void show(View shown) {
        for (View view : new View[]{content, loadingView, emptyView, errorView}) {
            if (view != null) {
                view.setVisibility(view == shown ? VISIBLE : GONE);
            }
        }
    }
}

/*
 * Stand-in for SmartRefreshLayout 1.0 (not served by any registry here; the served 2.x kernel has
 * other names and, without a header, does not call its listener under Robolectric): a vertical
 * layout around one content view. Pulling down where the content cannot scroll up, or autoRefresh,
 * starts a refresh; pulling up where it cannot scroll down, or autoLoadmore, starts a load-more.
 * Each is offered only while enabled and a listener is set. A text line above or below the
 * content shows the state until the caller finishes it.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final TextView header;
    private final TextView footer;
    private View content;
    private float downY;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableLoadmoreWhenContentNotFull = true;
    private boolean refreshing;
    private boolean loading;
    private boolean loadmoreFinished;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = stateLine(context, "正在刷新...");
        footer = stateLine(context, "正在加载...");
        addView(header);
        addView(footer);
    }

    private static TextView stateLine(Context context, String text) {
        TextView line = new TextView(context);
        line.setText(text);
        line.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        line.setPadding(0, padding, 0, padding);
        line.setVisibility(GONE);
        return line;
    }

    /** The first view added besides the state lines is the content; it fills the space between them. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child == header || child == footer) {
            super.addView(child, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            content = child;
            super.addView(child, 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        showState();
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        showState();
    }

    /** False: pulling up starts no load-more while the content does not fill the layout. */
    public void setEnableLoadmoreWhenContentNotFull(boolean enable) {
        enableLoadmoreWhenContentNotFull = enable;
    }

    /** Starts a refresh, as a pull down would, unless refresh is not offered or one is under way. */
    public void autoRefresh() {
        if (!refreshOffered() || refreshing || loading) {
            return;
        }
        refreshing = true;
        showState();
        refreshListener.onRefresh(this);
    }

    /** Starts a load-more, as a pull up would, unless it is not offered, finished or under way. */
    public void autoLoadmore() {
        if (!loadmoreOffered() || loadmoreFinished || refreshing || loading) {
            return;
        }
        loading = true;
        showState();
        loadmoreListener.onLoadmore(this);
    }

    private boolean refreshOffered() {
        return enableRefresh && refreshListener != null;
    }

    private boolean loadmoreOffered() {
        return enableLoadmore && loadmoreListener != null;
    }

    @Override
    public void finishRefresh() {
        finishRefresh(0);
    }

    @Override
    public void finishRefresh(int delayed) {
        later(delayed, () -> refreshing = false);
    }

    @Override
    public void finishLoadmore() {
        finishLoadmore(0);
    }

    @Override
    public void finishLoadmore(int delayed) {
        later(delayed, () -> loading = false);
    }

    @Override
    public void setLoadmoreFinished(boolean finished) {
        loadmoreFinished = finished;
        showState();
    }

    @Override
    public void resetNoMoreData() {
        setLoadmoreFinished(false);
    }

    /** Runs change now (delayed <= 0) or after delayed ms on the main thread, then shows the state. */
    private void later(int delayed, Runnable change) {
        Runnable apply = () -> {
            change.run();
            showState();
        };
        if (delayed > 0) {
            handler.postDelayed(apply, delayed);
        } else {
            apply.run();
        }
    }

    private void showState() {
        header.setVisibility(refreshing ? VISIBLE : GONE);
        footer.setText(loading ? "正在加载..." : "没有更多数据了");
        footer.setVisibility(loading || (loadmoreFinished && loadmoreOffered()) ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return canPull(event.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = event.getY() - downY;
            if (canPull(dy)) {
                if (dy > 0) {
                    autoRefresh();
                } else {
                    autoLoadmore();
                }
            }
        }
        return true;
    }

    private boolean canPull(float dy) {
        if (content == null || Math.abs(dy) <= touchSlop) {
            return false;
        }
        if (dy > 0) {
            return refreshOffered() && !canScroll(-1);
        }
        return loadmoreOffered() && !loadmoreFinished && !canScroll(1)
                && (enableLoadmoreWhenContentNotFull || canScroll(-1));
    }

    /** Whether the scrolling content can still scroll in direction (-1 up, 1 down). */
    private boolean canScroll(int direction) {
        View scrolling = scrollingView(content);
        return (scrolling != null ? scrolling : content).canScrollVertically(direction);
    }

    /** view itself if it scrolls, else the first shown scrolling view inside it (a list in a wrapper), or null */
    private static View scrollingView(View view) {
        if (view instanceof ScrollingView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                View found = child.getVisibility() == VISIBLE ? scrollingView(child) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

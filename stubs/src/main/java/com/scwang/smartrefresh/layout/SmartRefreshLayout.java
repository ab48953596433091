// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh:SmartRefreshLayout), written from the app's
// call sites: a layout around one content view. Dragging the content down while it can't scroll further up
// starts a refresh (OnRefreshListener.onRefresh), dragging it up while it can't scroll further down starts a
// load-more (OnLoadmoreListener.onLoadmore); finishRefresh/finishLoadmore end them.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int NONE = 0, REFRESHING = 1, LOADING = 2;

    private final int touchSlop;
    // finger travel that starts a refresh or a load-more
    private final int threshold;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private int state = NONE;
    private float downX, downY;
    // 1 while pulling down (refresh), -1 while pulling up (load more), 0 otherwise
    private int drag;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == REFRESHING) state = NONE;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(this::finishRefresh, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        if (state == LOADING) state = NONE;
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed) {
        postDelayed(this::finishLoadmore, delayed);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                drag = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag == 0) drag = startDrag(ev);
                break;
        }
        return drag != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                drag = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag == 0) drag = startDrag(ev);
                if (drag != 0 && content != null) {
                    float dy = ev.getY() - downY;
                    content.setTranslationY((drag > 0 ? Math.max(0, dy) : Math.min(0, dy)) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drag == 0) drag = startDrag(ev);
                float dy = ev.getY() - downY;
                if (drag > 0 && dy >= threshold && refreshListener != null) {
                    state = REFRESHING;
                    refreshListener.onRefresh(this);
                } else if (drag < 0 && -dy >= threshold && loadmoreListener != null) {
                    state = LOADING;
                    loadmoreListener.onLoadmore(this);
                }
                // fall through: the content goes back in place
            case MotionEvent.ACTION_CANCEL:
                drag = 0;
                if (content != null) content.setTranslationY(0);
                break;
        }
        return true;
    }

    // 1 to pull down, -1 to pull up, 0 when the move is no vertical pull past the content's end
    private int startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        if (state != NONE || getChildCount() == 0 || Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) return 0;
        View content = getChildAt(0);
        if (canScroll(content, dy > 0 ? -1 : 1, downX - content.getLeft(), downY - content.getTop())) return 0;
        return dy > 0 ? 1 : -1;
    }

    // whether the view at (x, y) in v, or a view inside it under that point, can scroll in direction dir
    private static boolean canScroll(View v, int dir, float x, float y) {
        if (v.canScrollVertically(dir)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                float cx = x + g.getScrollX() - c.getLeft(), cy = y + g.getScrollY() - c.getTop();
                if (c.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight()
                        && canScroll(c, dir, cx, cy)) return true;
            }
        }
        return false;
    }
}

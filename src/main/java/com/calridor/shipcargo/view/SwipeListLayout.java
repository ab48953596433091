/*
 * Scrolls the whole row sideways to reveal the menu child laid out past the right edge. scrollX 0
 * is closed, and scrollX equal to the menu's measured width is open. A mostly horizontal move past
 * the touch slop starts a drag that follows the finger. On release, setStatus animates to Open or
 * Close and tells the listener. onLayout reapplies the scroll for the current status after every
 * layout pass.
 */
package com.calridor.shipcargo.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row with a menu behind it. The first child is the menu (e.g. a delete button), kept just past the
 * right edge; the second child is the row's content. Swiping the row left slides the menu in (Open),
 * swiping it right slides it out again (Close).
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status { Open, Close }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }

    private final int touchSlop;
    private OnSwipeStatusListener listener;
    private Status status = Status.Close;
    private ValueAnimator animator;
    private float downX, downY;
    private boolean dragging;

    public SwipeListLayout(Context context) {
        this(context, null);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.listener = listener;
    }

    public void setStatus(Status status, boolean animate) {
        int target = status == Status.Open ? menuWidth() : 0;
        // A running animation is stopped so two animators never fight over scrollX.
        if (animator != null) animator.cancel();
        if (animate) {
            if (listener != null) {
                if (status == Status.Open) listener.onStartOpenAnimation();
                else listener.onStartCloseAnimation();
            }
            animator = ValueAnimator.ofInt(getScrollX(), target).setDuration(200);
            animator.addUpdateListener(a -> scrollTo((Integer) a.getAnimatedValue(), 0));
            animator.start();
        } else {
            scrollTo(target, 0);
        }
        // The status and the listener change at once, before the animation ends, and only on a
        // real change; a repeated Close just scrolls back.
        if (this.status != status) {
            this.status = status;
            if (listener != null) listener.onStatusChanged(status);
        }
    }

    private int menuWidth() {
        View menu = getChildAt(0);
        // A missing or GONE menu gives width 0, so the row cannot open.
        return menu != null && menu.getVisibility() != GONE ? menu.getMeasuredWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // the menu sits just past the right edge, so it shows only as the row scrolls left
        View menu = getChildAt(0);
        if (menu != null && getChildCount() > 1) {
            int width = right - left;
            menu.layout(width, menu.getTop(), width + menu.getMeasuredWidth(), menu.getBottom());
        }
        // Skipped while an animation runs, so a layout pass does not make it jump.
        if (animator == null || !animator.isRunning()) scrollTo(status == Status.Open ? menuWidth() : 0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a drag starts this returns true, which takes the rest of the gesture from
                // the children (such as a clickable content view) and sends it to onTouchEvent.
                if (!dragging) dragging = startDrag(ev);
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) dragging = startDrag(ev);
                if (dragging) {
                    int start = status == Status.Open ? menuWidth() : 0;
                    // Example: with a 200 px menu and the row closed, a finger that went down at x
                    // 300 and is now at 220 gives 0 + 300 − 220 = 80. With the row open, a finger
                    // 50 px to the right gives 150. The result is always clamped to 0..menu width.
                    scrollTo(Math.max(0, Math.min(menuWidth(), (int) (start + downX - ev.getX()))), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) dragging = startDrag(ev);
                // Only the direction counts: a drag released anywhere left of where it began opens
                // the row, even by a few pixels.
                if (dragging) setStatus(ev.getX() < downX ? Status.Open : Status.Close, true);
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag animates back to the status the row had.
                if (dragging) setStatus(status, true);
                dragging = false;
                break;
        }
        // Consuming every event, the down included, keeps the gesture coming here even when no
        // child takes it.
        return true;
    }

    // a move starts a swipe when it is mostly horizontal and longer than the touch slop
    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) return false;
        // Keeps a scrolling parent such as the list from taking the gesture over while the row is
        // dragged.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }
}

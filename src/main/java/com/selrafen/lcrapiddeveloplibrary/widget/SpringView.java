/*
 * The gesture is split over the two touch callbacks. onInterceptTouchEvent records the down
 * position and takes over the gesture once startDrag accepts a move. onTouchEvent then moves the
 * content and ends the drag through release. offset is the state every step reads, and moveTo is
 * the only place that writes it. busy is set by release and cleared by onFinishFreshAndLoad, and
 * no new drag starts while it is set. Header and footer are both optional, but each pull direction
 * needs its own view.
 */
package com.selrafen.lcrapiddeveloplibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.selrafen.lcrapiddeveloplibrary.container.BaseDragView;

/**
 * Pull-to-refresh container around one content view. Pulling the content down from its top past
 * the header's height and letting go calls onRefresh; pulling it up from its bottom past the
 * footer's height calls onLoadmore. The header or footer stays shown until onFinishFreshAndLoad.
 */
public class SpringView extends FrameLayout {
    public enum Type { FOLLOW }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private Type type = Type.FOLLOW;
    private OnFreshListener listener;
    private BaseDragView header, footer;
    /**
     * The platform's minimum travel in pixels before a move counts as a drag, so taps and small
     * jitters still reach the content.
     */
    private final int touchSlop;
    /**
     * offset is the current shift of the content in pixels: positive when pulled down, negative
     * when pulled up. lastY lets each move add only the change since the previous event.
     */
    private float downY, lastY, offset;
    private boolean dragging, pullDown, busy;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(BaseDragView header) {
        this.header = replace(this.header, header, Gravity.TOP);
    }

    public void setFooter(BaseDragView footer) {
        this.footer = replace(this.footer, footer, Gravity.BOTTOM);
    }

    /** Ends a refresh or load: the content goes back in place. */
    public void onFinishFreshAndLoad() {
        busy = false;
        if (header != null) header.onFinishAnim();
        if (footer != null) footer.onFinishAnim();
        moveTo(0);
    }

    private BaseDragView replace(BaseDragView old, BaseDragView view, int gravity) {
        if (old != null) removeView(old);
        // The view is exactly its drag limit tall, so it is fully in view when offset equals that
        // limit.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, view.getDragLimitHeight(), gravity));
        // Places the new view for the current offset straight away; at offset 0 the header sits
        // out of sight above the top edge.
        moveTo(offset);
        return view;
    }

    private View content() {
        // Returns the first child that is neither header nor footer; these two are appended later,
        // so this is the earlier-added content. Returns null if there is no such child.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    /** Starts a drag once the finger has moved past the slop towards an end the content is at. */
    private boolean startDrag(float y) {
        if (busy) return false;
        View content = content();
        float dy = y - downY;
        // canScrollVertically(-1) being false means the content is at its top. Example: with a
        // slop of 8, a down at y 100 and a move to 110 give dy 10, which starts a pull down.
        if (dy > touchSlop && header != null && (content == null || !content.canScrollVertically(-1))) {
            pullDown = true;
        } else if (dy < -touchSlop && footer != null && (content == null || !content.canScrollVertically(1))) {
            pullDown = false;
        } else {
            return false;
        }
        dragging = true;
        lastY = y;
        // Keeps a scrolling parent from taking the rest of the gesture.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                // Returning false here lets the child receive the down; the gesture is only taken
                // over once a move starts a drag.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) startDrag(ev.getY());
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                // Reached when no child took the down; returning true keeps the following events
                // coming here.
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDrag(ev.getY())) {
                    // The content follows the finger at half its speed.
                    float to = offset + (ev.getY() - lastY) / 2;
                    // Clamped so a drag never crosses zero. Example: pulling down from offset 0
                    // with lastY 100 and a move to 140 gives 20. Pushing back past the start stops
                    // at 0 instead of showing the footer.
                    moveTo(pullDown ? Math.max(0, to) : Math.min(0, to));
                    lastY = ev.getY();
                    BaseDragView view = pullDown ? header : footer;
                    // With the 60dp limit at density 2, the hint switches to the release text at
                    // offset 120, which takes 240 pixels of finger travel.
                    view.onLimitDes(Math.abs(offset) >= view.getDragLimitHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) release();
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void release() {
        BaseDragView view = pullDown ? header : footer;
        int limit = view.getDragLimitHeight();
        // Short of the limit, the content snaps back, no listener is called and busy stays false.
        if (Math.abs(offset) < limit) {
            moveTo(0);
            return;
        }
        busy = true;
        // Holds at exactly the limit, so the header or footer stays fully in view while busy.
        moveTo(pullDown ? limit : -limit);
        view.onStartAnim();
        if (listener != null) {
            if (pullDown) listener.onRefresh();
            else listener.onLoadmore();
        }
    }

    /** FOLLOW: the header sits right above the content and the footer right below it. */
    private void moveTo(float to) {
        offset = to;
        View content = content();
        if (content != null) content.setTranslationY(offset);
        if (header != null) header.setTranslationY(offset - header.getDragLimitHeight());
        if (footer != null) footer.setTranslationY(offset + footer.getDragLimitHeight());
    }
}

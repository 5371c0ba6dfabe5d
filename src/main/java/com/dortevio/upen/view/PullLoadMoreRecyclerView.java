/*
 * A vertical layout holding a RecyclerView it creates itself, above a footer text. Refresh starts
 * in dispatchTouchEvent when a finger lifts more than mPullDistance below where it went down while
 * the list is at its top. Load-more starts from a scroll listener when a downward scroll reaches
 * the bottom. Both go through start, where mBusy allows one at a time until
 * setPullLoadMoreCompleted clears it.
 */
package com.dortevio.upen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.upen.R;

/**
 * RecyclerView with pull-down refresh and load-more at the bottom. Each starts once and waits
 * for setPullLoadMoreCompleted.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {
    private final RecyclerView mRecyclerView;
    private final TextView mFooter;
    /**
     * 64 dp in pixels: at density 3 that is 192 px, and the footer's padding, a quarter of it, is
     * 48 px.
     */
    private final int mPullDistance;
    private PullLoadMoreListener mListener;
    private boolean mPullRefreshEnable = true;
    private boolean mSwipeRefreshEnable = true;
    private boolean mBusy;
    private float mDownY;

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPullDistance = (int) (64 * getResources().getDisplayMetrics().density);
        mRecyclerView = new RecyclerView(context);
        // Height 0 with weight 1, so the list takes the height the footer leaves.
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setPadding(0, mPullDistance / 4, 0, mPullDistance / 4);
        mFooter.setText(R.string.pull_load_more_loading);
        mFooter.setVisibility(GONE);
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires only on downward scrolls, once the list can scroll no further down. It
                // repeats on each such scroll event, and mBusy stops the repeats.
                if (dy > 0 && mPullRefreshEnable && !recyclerView.canScrollVertically(1)) {
                    start(false);
                }
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * The list shows no items until it has a layout manager, so call this before data arrives.
     */
    public void setLinearLayout() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /** Enables load-more at the bottom. */
    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    /** Enables refresh by pulling down at the top. */
    public void setSwipeRefreshEnable(boolean enable) {
        mSwipeRefreshEnable = enable;
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        mListener = listener;
    }

    /**
     * The only place mBusy is cleared; until this is called, neither refresh nor load-more can
     * start again.
     */
    public void setPullLoadMoreCompleted() {
        mBusy = false;
        mFooter.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A parent sees the events before its children, so the pull is measured even when the list
        // consumes them.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mSwipeRefreshEnable
                && ev.getY() - mDownY > mPullDistance && !mRecyclerView.canScrollVertically(-1)) {
            start(true);
        }
        // super is always called, so the pull check never takes events from the list.
        return super.dispatchTouchEvent(ev);
    }

    private void start(boolean refresh) {
        // Without a listener, mBusy stays false and nothing changes.
        if (mBusy || mListener == null) {
            return;
        }
        mBusy = true;
        if (refresh) {
            mListener.onRefresh();
        } else {
            // The footer shows only for load-more, and setPullLoadMoreCompleted hides it again.
            mFooter.setVisibility(VISIBLE);
            mListener.onLoadMore();
        }
    }

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }
}

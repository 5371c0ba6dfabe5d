/*
 * Puts a PullLoadMoreRecyclerView with a 40-row adapter on an activity and scrolls its inner
 * RecyclerView to check when onLoadMore fires. It must not fire mid-list, must fire once on
 * reaching the end and not again while that load is pending, and must fire once more after
 * setPullLoadMoreCompleted.
 */
package com.dortevio.upen.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullLoadMoreRecyclerViewTest {
    private int loads;

    @Test
    public void loadsMoreOnceAtTheBottomUntilCompleted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullLoadMoreRecyclerView view = new PullLoadMoreRecyclerView(activity, null);
        activity.setContentView(view);
        view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Rows are 100 px high, so 40 rows make 4000 px; the list is taller than the view
                // and its end is reached only by scrolling.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 40;
            }
        });
        view.setLinearLayout();
        view.setPullRefreshEnable(true);
        view.setSwipeRefreshEnable(false);
        view.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The inner RecyclerView is taken as the view's first child, so the scrolls below act on
        // the list itself.
        RecyclerView recyclerView = (RecyclerView) view.getChildAt(0);

        recyclerView.scrollBy(0, 500);
        assertEquals(0, loads);
        recyclerView.scrollBy(0, 100000);
        assertEquals(1, loads);
        // Moving back 300 px and down to the end again is a new arrival at the bottom, but the
        // first load is not completed yet, so the count stays at 1.
        recyclerView.scrollBy(0, -300);
        recyclerView.scrollBy(0, 100000);
        assertEquals(1, loads);
        view.setPullLoadMoreCompleted();
        recyclerView.scrollBy(0, -300);
        recyclerView.scrollBy(0, 100000);
        assertEquals(2, loads);
    }
}

/*
 * Binds three strings through a BaseQuickAdapter subclass whose convert writes each item into
 * text1 of android.R.layout.simple_list_item_1. It lays the RecyclerView out by hand and checks
 * the row texts and the position that an item click reports.
 */
package com.selrafen.lcrapiddeveloplibrary;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseQuickAdapterTest {
    private final List<String> events = new ArrayList<>();
    private RecyclerView recyclerView;
    private BaseQuickAdapter<String> adapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Starts with null data; the rows come only from setNewData in the test.
        adapter = new BaseQuickAdapter<String>(android.R.layout.simple_list_item_1, null) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(android.R.id.text1, item);
            }
        };
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
    }

    /**
     * Measures and lays out at exactly 480 by 2000 px, so the children exist at once without
     * waiting for a frame; 2000 px is tall enough for all three rows.
     */
    private void layout() {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 2000);
    }

    @Test
    public void rowsAreBoundThroughConvertAndClicksReportThePosition() {
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                events.add("click " + position);
            }
        });
        adapter.setNewData(new ArrayList<>(Arrays.asList("a", "b", "c")));
        layout();
        assertEquals(3, recyclerView.getChildCount());
        assertEquals("b", ((TextView) recyclerView.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        // Clicking the third row should reach the listener with its adapter index, 2, recorded as
        // "click 2".
        recyclerView.getChildAt(2).performClick();
        assertEquals(Arrays.asList("click 2"), events);
    }
}

/*
 * Drives SecondaryListAdapter inside a RecyclerView on a Robolectric activity, with group A
 * holding a1 and a2 and group B holding b1, and checks which rows show after each click. The test
 * adapter binds every row as a plain TextView, so the visible rows can be read back as text. It
 * also records each group and sub-item click, in order, for the final comparison.
 */
package com.dortevio.upen.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
public class SecondaryListAdapterTest {
    /**
     * Filled by the adapter's click callbacks in the order they fire; JUnit makes a new instance
     * per test, so it starts empty.
     */
    private final List<String> clicks = new ArrayList<>();
    private RecyclerView recyclerView;

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ViewGroup parent) {
            super(new TextView(parent.getContext()));
        }
    }

    /**
     * Both holder types are Holder, so every row is one TextView whose text the bind methods take
     * from data.
     */
    private class Adapter extends SecondaryListAdapter<Holder, Holder> {
        List<DataTree<String, String>> data;

        @Override
        public RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent) {
            return new Holder(parent);
        }

        @Override
        public RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent) {
            return new Holder(parent);
        }

        @Override
        public void onGroupItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex) {
            ((TextView) holder.itemView).setText(data.get(groupItemIndex).getGroupItem());
        }

        @Override
        public void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex, int subItemIndex) {
            ((TextView) holder.itemView).setText(data.get(groupItemIndex).getSubItems().get(subItemIndex));
        }

        @Override
        public void onGroupItemClick(Boolean isExpanded, Holder holder, int groupItemIndex) {
            clicks.add("group " + groupItemIndex + " " + isExpanded);
        }

        @Override
        public void onSubItemClick(Holder holder, int groupItemIndex, int subItemIndex) {
            clicks.add("sub " + groupItemIndex + "/" + subItemIndex);
        }
    }

    /**
     * Idles the main looper first so the layout pass queued by the last change runs, then joins
     * the texts of the attached children in screen order, so it lists only rows that are laid out.
     */
    private String rows() {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            sb.append(((TextView) recyclerView.getChildAt(i)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    private void click(int row) {
        recyclerView.getChildAt(row).performClick();
    }

    @Test
    public void groupClicksExpandAndCollapseTheirSubItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        // With no item animator, rows removed by a collapse leave the child list at once instead
        // of lingering for an animation, so rows() sees only current rows.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recyclerView);
        Adapter adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        adapter.data = Arrays.asList(new SecondaryListAdapter.DataTree<>("A", Arrays.asList("a1", "a2")),
                new SecondaryListAdapter.DataTree<>("B", Arrays.asList("b1")));
        adapter.notifyNewData(adapter.data);
        assertEquals("A B", rows());

        click(0);
        assertEquals("A a1 a2 B", rows());
        // Row 3 is B once A is open (A, a1, a2, B), so this click opens B.
        click(3);
        assertEquals("A a1 a2 B b1", rows());
        click(0);
        assertEquals("A B b1", rows());
        // Row 2 is now b1 (A, B, b1), so this is a sub-item click, recorded as group 1, sub 0; the
        // flags expected below are true for the two clicks that open a group and false for the one
        // that closes it.
        click(2);
        assertEquals(Arrays.asList("group 0 true", "group 1 true", "group 0 false", "sub 1/0"), clicks);
    }
}

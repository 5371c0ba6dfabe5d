/*
 * Flattens groups with sub items into RecyclerView rows, where an expanded group's subs follow its
 * row. notifyNewData replaces the data and resets one collapsed flag per group; getItemCount and
 * position() recompute every row from those flags on each call, so no flat list is kept.
 * Subclasses create and bind both row kinds and receive clicks, while the base toggles a group on
 * click and announces only the inserted or removed range.
 */
package com.dortevio.upen.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-level list: one row per group, followed by its sub items while the group is expanded.
 * Groups start collapsed; a click on a group row expands or collapses it.
 */
public abstract class SecondaryListAdapter<GVH extends RecyclerView.ViewHolder, SVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_SUB = 1;
    /**
     * mExpanded runs parallel to mDataTrees with one flag per group; notifyNewData keeps both the
     * same size.
     */
    private List<? extends DataTree<?, ?>> mDataTrees = new ArrayList<>();
    private final List<Boolean> mExpanded = new ArrayList<>();

    public abstract RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent);

    public abstract void onGroupItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex);

    public abstract void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex, int subItemIndex);

    /** isExpanded is the group's state after the click. */
    public abstract void onGroupItemClick(Boolean isExpanded, GVH holder, int groupItemIndex);

    public abstract void onSubItemClick(SVH holder, int groupItemIndex, int subItemIndex);

    public void notifyNewData(List<? extends DataTree<?, ?>> dataTrees) {
        // A null list becomes empty, giving zero rows; all groups then start collapsed, so the
        // count equals the number of groups.
        mDataTrees = dataTrees == null ? new ArrayList<DataTree<?, ?>>() : dataTrees;
        mExpanded.clear();
        for (int i = 0; i < mDataTrees.size(); i++) {
            mExpanded.add(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Each group is one row plus its subs when expanded: groups with 3 and 2 subs, the first
        // expanded, give 2 + 3 = 5.
        int count = mDataTrees.size();
        for (int i = 0; i < mDataTrees.size(); i++) {
            count += subCount(i);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return position(position)[1] < 0 ? TYPE_GROUP : TYPE_SUB;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? groupItemViewHolder(parent) : subItemViewHolder(parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final int[] index = position(position);
        if (index[1] < 0) {
            onGroupItemBindViewHolder(holder, index[0]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The group is recomputed from the holder's current position, not the bound
                    // index, because earlier toggles may have shifted this row since binding; sub
                    // rows do the same on click.
                    int group = position(holder.getAdapterPosition())[0];
                    int subs = mDataTrees.get(group).getSubItems().size();
                    boolean expanded = !mExpanded.get(group);
                    mExpanded.set(group, expanded);
                    // The flag changes before notifying so getItemCount already has the new size;
                    // the range starts after the group row, so a group at row 4 with 3 subs
                    // inserts rows 5 to 7.
                    if (expanded) {
                        notifyItemRangeInserted(holder.getAdapterPosition() + 1, subs);
                    } else {
                        notifyItemRangeRemoved(holder.getAdapterPosition() + 1, subs);
                    }
                    onGroupItemClick(expanded, (GVH) holder, group);
                }
            });
        } else {
            onSubItemBindViewHolder(holder, index[0], index[1]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] now = position(holder.getAdapterPosition());
                    onSubItemClick((SVH) holder, now[0], now[1]);
                }
            });
        }
    }

    private int subCount(int group) {
        return mExpanded.get(group) ? mDataTrees.get(group).getSubItems().size() : 0;
    }

    /** Group index and sub index of a list position; the sub index is -1 for a group row. */
    private int[] position(int position) {
        // Each group uses up one row, then its visible subs. With 3 and 2 subs and the first
        // expanded: 0 gives {0,-1}, 2 gives {0,1}, 4 gives {1,-1}.
        for (int group = 0; group < mDataTrees.size(); group++) {
            if (position == 0) {
                return new int[]{group, -1};
            }
            position--;
            if (position < subCount(group)) {
                return new int[]{group, position};
            }
            position -= subCount(group);
        }
        // Reached for a position at or past getItemCount, or whenever there are no groups.
        throw new IndexOutOfBoundsException();
    }

    /**
     * subItems must not be null: a group click reads its size, and so does row counting once the
     * group is expanded.
     */
    public static class DataTree<K, V> {
        private final K groupItem;
        private final List<V> subItems;

        public DataTree(K groupItem, List<V> subItems) {
            this.groupItem = groupItem;
            this.subItems = subItems;
        }

        public K getGroupItem() {
            return groupItem;
        }

        public List<V> getSubItems() {
            return subItems;
        }
    }
}

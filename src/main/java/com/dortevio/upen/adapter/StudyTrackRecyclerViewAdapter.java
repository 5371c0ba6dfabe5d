/*
 * Shows a study track day by day. Each RecyclerView row shows a date and weekday from one
 * StudyTrackInfo and embeds a ListView whose StudyTrackDetailAdapter lists that day's records with
 * book title and total time. For every row but the last, once the row is laid out, a rectangle
 * image is sized from the embedded list's measured height and record count. onCreateViewHolder
 * captures the parent's context in a field that onBindViewHolder then uses to build the detail
 * adapter.
 */
package com.dortevio.upen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.upen.R;
import com.dortevio.upen.model.StudyTrackResponseModel;
import com.dortevio.upen.model.StudyTrackResponseModel.StudyTrackDetail;
import com.dortevio.upen.model.StudyTrackResponseModel.StudyTrackInfo;
import com.dortevio.upen.view.EmbeddabilityListView;

import java.util.List;

public class StudyTrackRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * data.data holds one entry per day; its size is the item count, and positions index it
     * directly.
     */
    private StudyTrackResponseModel data;
    private Context context;

    public StudyTrackRecyclerViewAdapter(StudyTrackResponseModel data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        return new StudyTrackRecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_study_track_recycler_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final StudyTrackRecyclerViewHolder viewHolder = (StudyTrackRecyclerViewHolder) holder;
        StudyTrackInfo info = data.data.get(position);
        viewHolder.mDateTv.setTag(position);
        viewHolder.mDateTv.setText(info.getChineseDate());
        viewHolder.mWeekDayTv.setText(info.getWeekOfDate());
        // A fresh detail adapter is built on every bind, so the embedded list shows exactly this
        // day's records.
        StudyTrackDetailAdapter adapter = new StudyTrackDetailAdapter(context, R.layout.item_study_track_detail_list, info.records);
        viewHolder.mListView.setAdapter(adapter);
        // The last day gets no listener, so its rectangle keeps the layout height.
        if (position != getItemCount() - 1) {
            // The height is set once after layout, because the list's measured height is only known
            // then (setting it on every layout would lay out again without end).
            viewHolder.mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewHolder.mListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.LayoutParams lp = viewHolder.mRectangleIv.getLayoutParams();
                    // Integer math: with height 400 and 5 records, 400 - 400/20 gives 380. A day
                    // without records keeps its layout height.
                    if (viewHolder.mListView.getCount() > 0) {
                        lp.height = viewHolder.mListView.getMeasuredHeight() - viewHolder.mListView.getMeasuredHeight() / (4 * viewHolder.mListView.getCount());
                        viewHolder.mRectangleIv.setLayoutParams(lp);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return data.data.size();
    }

    /**
     * Looks up the four views once when the row is created, for reuse by every later bind.
     */
    class StudyTrackRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView mDateTv;
        TextView mWeekDayTv;
        EmbeddabilityListView mListView;
        ImageView mRectangleIv;

        public StudyTrackRecyclerViewHolder(View itemView) {
            super(itemView);
            mDateTv = itemView.findViewById(R.id.study_track_item_date_Tv);
            mWeekDayTv = itemView.findViewById(R.id.study_tract_item_week_day_Tv);
            mListView = itemView.findViewById(R.id.study_track_item_list);
            mRectangleIv = itemView.findViewById(R.id.study_track_item_rectangle_Iv);
        }
    }


    /**
     * ArrayAdapter over one day's records that reuses row views and keeps their text views in a
     * tag holder.
     */
    class StudyTrackDetailAdapter extends ArrayAdapter<StudyTrackDetail> {

        public StudyTrackDetailAdapter(Context context, int resource,
                                      List<StudyTrackDetail> datas) {
            super(context, resource, datas);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StudyTrackDetail item = getItem(position);
            MyViewHolder viewHolder;
            // Only a missing convertView is inflated and given a new holder; a reused view reads
            // its holder back from the tag.
            if (convertView == null) {
                viewHolder = new MyViewHolder();
                // Inflated with a null parent, so layout params set on the row's root in the XML
                // are not applied.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_study_track_detail_list, null);
                viewHolder.mContentTv = convertView
                        .findViewById(R.id.study_detail_content_Tv);
                // Set once at inflation, since a TextView's marquee only scrolls while the view is
                // selected.
                viewHolder.mContentTv.setSelected(true);
                viewHolder.mStudyTimeTv = convertView
                        .findViewById(R.id.study_detail_time_tv);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder) convertView.getTag();
            }
            // A null item writes nothing, so a reused row would keep the texts it had before.
            if (item != null) {
                viewHolder.mContentTv.setText(item.booktitle);
                viewHolder.mStudyTimeTv.setText(item.timetotal);
            }
            return convertView;
        }

        private class MyViewHolder {
            private TextView mContentTv, mStudyTimeTv;
        }
    }


}

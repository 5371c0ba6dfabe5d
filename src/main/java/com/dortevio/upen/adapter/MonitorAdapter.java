/*
 * Binds monitor history entries to list rows, showing each entry's creation time and its duration
 * followed by "s". The list given to the constructor or to updateListView is kept in
 * monitorHistoryList and also handed to the base adapter, which renders it.
 */
package com.dortevio.upen.adapter;

import android.content.Context;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.dortevio.upen.R;
import com.dortevio.upen.model.MonitorHistoryResponseModel;
import com.dortevio.upen.view.ProgressView;
import com.selrafen.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.selrafen.lcrapiddeveloplibrary.BaseViewHolder;

import java.util.List;

public class MonitorAdapter extends BaseQuickAdapter<MonitorHistoryResponseModel.MonitorHistoryItem> {

    private int deletePosition;

    private SharedPref globalVariablesp = SharedPref.getInstance(mContext);

    private List<MonitorHistoryResponseModel.MonitorHistoryItem> monitorHistoryList;
    private ProgressView progressView;

    public MonitorAdapter(int layoutResId, List<MonitorHistoryResponseModel.MonitorHistoryItem> data, Context context) {
        super(layoutResId, data);
        progressView = new ProgressView(context);
        this.monitorHistoryList = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, MonitorHistoryResponseModel.MonitorHistoryItem item) {
        // Duration is printed as it is with "s" appended, so 12 shows as "12s".
        helper.setText(R.id.item_monitor_time, item.createtime);
        helper.setText(R.id.item_monitor_duration, item.duration + "s");
    }

    /**
     * Replaces the kept list and passes the same list to setNewData so the rows redraw from it.
     */
    public void updateListView(List<MonitorHistoryResponseModel.MonitorHistoryItem> monitorHistoryList) {
        this.monitorHistoryList = monitorHistoryList;
        setNewData(monitorHistoryList);
    }

    private void deleteFileByIds(MonitorHistoryResponseModel.MonitorHistoryItem item) {

    }

}

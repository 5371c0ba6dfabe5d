/*
 * Binds the user's devices into a recycler list with avatar, nickname and a choose line that marks
 * the current device. While binding, it records which view holder shows each device pcode.
 * changeCurrentDeviceImage uses that record to move the marker between rows directly, without
 * rebinding. The current device starts as whichever bound row matches the pcode from AppKit. Row
 * clicks go to the OnItemClickListener together with the row's item.
 */
package com.dortevio.upen.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dortevio.upen.R;
import com.dortevio.upen.model.DeviceListModel;
import com.dortevio.upen.utils.AppKit;
import com.selrafen.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.selrafen.lcrapiddeveloplibrary.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

public class DeviceListAdapter extends BaseQuickAdapter<DeviceListModel.ItemsBean> {

    private List<DeviceListModel.ItemsBean> data;
    private Context context;
    private String currentDevicePcode;
    /**
     * Maps each pcode to the holder that last showed it. A holder rebound to another pcode leaves
     * its earlier pcode unrecorded.
     */
    private HashMap<String, BaseViewHolder> holdersByPcode = new HashMap<>();

    private final SharedPref sp;

    public DeviceListAdapter(Context context,
                             int layoutResId, List<DeviceListModel.ItemsBean> data) {
        super(layoutResId, data);
        // This reads the mContext field inherited from the base adapter, not the context argument,
        // which is stored only on the next line.
        sp = SharedPref.getInstance(mContext);
        this.context = context;
        this.data = data;
    }

    private DeviceListAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(DeviceListAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    /**
     * Moves the choose line from the current device to the given pcode. Nothing happens if that
     * pcode has no recorded row. The previous current device's line is hidden only if it has one.
     */
    public void changeCurrentDeviceImage(String currentDevicePcodeNeedToChange) {
        BaseViewHolder baseViewHolder = holdersByPcode.get(currentDevicePcodeNeedToChange);
        if (baseViewHolder != null) {
            // The old pcode is kept before currentDevicePcode is overwritten so its row can still
            // be found. For example, if "A" is current and "B" is passed, A's line is hidden and
            // B's is shown.
            String currentDevice = currentDevicePcode;
            // 改变当前
            currentDevicePcode = currentDevicePcodeNeedToChange;
            if (holdersByPcode.get(currentDevice) != null) {
                holdersByPcode.get(currentDevice).getView(R.id.device_choose_line).setVisibility(View.INVISIBLE);
            }
            holdersByPcode.get(currentDevicePcode).getView(R.id.device_choose_line).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void convert(final BaseViewHolder holder,final DeviceListModel.ItemsBean item) {
        // Because every bind removes this holder first, each holder stays listed under at most one
        // pcode, and the map lookup returns the row that currently shows that device.
        holdersByPcode.values().remove(holder);
        holdersByPcode.put(item.pcode,holder);
        Log.e(TAG, "convert: "+item.Avatar + item.nickname );
        RequestOptions requestOptions = new RequestOptions();
        // The default avatar covers both the time before the image arrives and a failed load.
        requestOptions.placeholder(R.drawable.user_img_default_large); //加载成功之前占位图
        requestOptions.error(R.drawable.user_img_default_large);

        Glide.with(mContext).load(item.url)
                .apply(requestOptions)
                .into((ImageView)(holder.getView(R.id.device_head_drawer)));

        holder .setText(R.id.device_name_drawer, item.nickname);
        // The listener captures this bind's item, so a click always reports the device the row
        // currently shows.
        holder.itemView .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickListener != null){
                    onItemClickListener.onClick(view,item);
                }
            }
        });

        // A match also sets currentDevicePcode, so binding the saved device's row seeds the value
        // that changeCurrentDeviceImage later hides.
        String pcode = AppKit.getPcode(context);
        // 第一次进去展示绑定的点读笔
        if (pcode.equals(item.pcode)) {
            holder.setVisible(R.id.device_choose_line,true);
            currentDevicePcode = pcode;
        } else {
            holder.setVisible(R.id.device_choose_line,false);
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, DeviceListModel.ItemsBean model);
    }
}

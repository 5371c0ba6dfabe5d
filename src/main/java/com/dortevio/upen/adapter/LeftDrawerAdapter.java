/*
 * Supplies the left drawer's rows, each a text label with a leading icon and an optional red dot.
 * Nothing shows until setDeviceModel picks a role. "1" loads the admin string array with six
 * icons, and any other value loads the member array with five icons. The mark setters store their
 * flag and redraw the list.
 */
package com.dortevio.upen.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dortevio.upen.R;

public class LeftDrawerAdapter extends BaseAdapter {
    private Context mContext = null;
    private LayoutInflater mInflater = null;

    /**
     * getView reads icons by the same position as labels, so each string array must be no longer
     * than the icon array paired with it.
     */
    private int[] mLeftAdminPicIdList = {R.drawable.babyinfo,R.drawable.wifisettings,
            R.drawable.learning_path, R.drawable.bind_and_unbind,
            R.drawable.upgrade, R.drawable.recovery};

    private int[] mLeftOtherPicIdList = {R.drawable.babyinfo,R.drawable.wifisettings,
            R.drawable.learning_path, R.drawable.bind_and_unbind,
            R.drawable.upgrade};

    private boolean hasUnReadMessage = false;
    private boolean hasFirmwareUpgrade = false;

    private String[] mTextList = null;

    private int[] mIconList = null;
    private int mModel = -1;


    public LeftDrawerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // mTextList is null until setDeviceModel runs, so the list reports zero rows and getView
        // is never reached before then.
        if (null != mTextList && mTextList.length > 0) {
            return mTextList.length;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < getCount()) {
            return mTextList[position];
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and view lookup happen only for a new row; recycled rows reuse the holder
        // stored in the view's tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_left_drawer, null);
            holder.mName = convertView.findViewById(R.id.left_drawer_item_tv);
            holder.mRedDot = convertView.findViewById(R.id.left_drawer_reddot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        Drawable image = ContextCompat.getDrawable(mContext,mIconList[position]);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic size
        // is set first.
        image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());

        holder.mName.setCompoundDrawables(image, null, null, null);
        holder.mName.setText(mTextList[position]);

        // The red dot is tied to the fifth row, which holds the upgrade icon in both icon arrays,
        // and shows only while hasFirmwareUpgrade is true.
        if ((position == 4) && hasFirmwareUpgrade)
        {
            holder.mRedDot.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.mRedDot.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setOfficialMessageUnReadMark(boolean isUnread) {
        hasUnReadMessage = isUnread;
        notifyDataSetChanged();
    }

    public void setFirmwareUpgradeMark(boolean hasNewVersion){
        hasFirmwareUpgrade = hasNewVersion;
        notifyDataSetChanged();
    }

    public void setDeviceModel(String deviceModel){
        Log.e("--leftDrawer--", "setDeviceModel: "+deviceModel );
        // Only the exact string "1" selects the admin list; any other value gets the member list.
        if(deviceModel.equals("1")){
            // 管理员
            mTextList = mContext.getResources().getStringArray(R.array.drawer_admin_setting_list);
            mIconList = mLeftAdminPicIdList;
        }else{
            // 其他成员
            mTextList = mContext.getResources().getStringArray(R.array.drawer_setting_list);
            mIconList = mLeftOtherPicIdList;
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the label and red-dot views of one inflated row so that recycled rows skip
     * findViewById.
     */
    public final class ViewHolder {
        public TextView mName = null;
        public View mRedDot = null;
    }
}

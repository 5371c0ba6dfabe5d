/*
 * Activity that, on initData, asks the server for the current user's devices and lists each
 * device's pcode. The request carries the stored user id with isyzs set to 0. A response whose
 * code is "success" has its data wrapped in a new DeviceListAdapter. Any other code, or a network
 * failure, only shows a toast.
 */
package com.dortevio.upen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.dortevio.upen.model.DeviceListRequestModel;
import com.dortevio.upen.model.DeviceListResponseModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.utils.AppKit;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

import java.util.List;

import okhttp3.Call;

public class UserDevicesActivity extends XActivity {


    @BindView(R.id.device_list)
    ListView deviceListView;

    @Override
    public void initData(Bundle savedInstanceState) {
        showDeviceList();
    }

    private void showDeviceList() {
        DeviceListRequestModel deviceListRequestModel = new DeviceListRequestModel();
        deviceListRequestModel.isyzs = 0;
        deviceListRequestModel.userid = AppKit.getUserId(context);
        NetApi.getDeviceList(deviceListRequestModel, new JsonCallback<DeviceListResponseModel>() {

            @Override
            public void onFail(Call call, Exception e, int id) {
                AppKit.ShowToast(context, "请检查网络是否连接");
            }

            @Override
            public void onResponse(DeviceListResponseModel response, int id) {
                // Only the exact code "success" counts; any other value, including an empty one,
                // shows the failure toast.
                if (response.code.equals("success")) {
                    initList(response.data);
                } else {
                    AppKit.ShowToast(context, "获取设备列表失败");
                }
            }
        });
    }

    private void initList(List<DeviceListResponseModel.DataBean> data) {
        // With null data no adapter is set, so the list keeps whatever it showed before, which is
        // nothing on the first load.
        if (data == null)
            return;
        DeviceListAdapter deviceListAdapter = new DeviceListAdapter(data);
        deviceListView.setAdapter(deviceListAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_devices;
    }


    /**
     * Read-only view over the response list. getItem returns null, so rows are looked up by
     * position in list.
     */
    private class DeviceListAdapter extends BaseAdapter {
        private List<DeviceListResponseModel.DataBean> list;

        public DeviceListAdapter(List<DeviceListResponseModel.DataBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only its text is replaced; a new row is inflated only
            // when none is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(UserDevicesActivity.this).inflate(R.layout.item_device_list, null);
            }
            TextView textView  = convertView.findViewById(R.id.text);
            // Each row shows only the device's pcode.
            textView.setText(list.get(position).pcode);
            return convertView;
        }
    }
}

/*
 * Wraps two NetApi requests and hands their replies to listeners held on this object. Each request
 * method returns the tool itself, so a caller can send the request and then set the listener in
 * one chain. The listener field is read when the reply arrives, not when the request is sent. A
 * listener that is still null at that time drops the reply.
 */
package com.dortevio.upen.tools;

import android.content.Context;

import com.dortevio.upen.model.BindedUserListRequest;
import com.dortevio.upen.model.BindedUserListResponse;
import com.dortevio.upen.model.DeviceListModel;
import com.dortevio.upen.model.DeviceListRequestModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.Constant;
import com.dortevio.upen.view.ProgressView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Fetches the user's pens or a pen's members; the answer goes to the listener set on the returned
 * tool (replies arrive on the main thread, after the caller has set it).
 */
public class GetInfoTool {
    /**
     * Used for the network-failure toast in getBindedUserList, in place of that method's own
     * context argument.
     */
    private final Context context;
    private OnDeviceListListener onDeviceListListener;
    private OnGotBindedUserListListener onGotBindedUserListListener;

    public interface OnDeviceListListener {
        void deviceList(List<DeviceListModel.ItemsBean> itemsBeans);

        void onFail();
    }

    public interface OnGotBindedUserListListener {
        void onGot(List<BindedUserListResponse.User> list);
    }

    public GetInfoTool(Context context) {
        this.context = context;
    }

    public void setOnDeviceListListener(OnDeviceListListener listener) {
        onDeviceListListener = listener;
    }

    public void setOnGotBindedUserList(OnGotBindedUserListListener listener) {
        onGotBindedUserListListener = listener;
    }

    /**
     * The user id and api token are read from AccountManager when the call is made, so they
     * reflect the login held at that moment.
     */
    public GetInfoTool getDeviceList() {
        DeviceListRequestModel model = new DeviceListRequestModel();
        model.userid = AccountManager.getInstance().getUserid();
        model.api_token = AccountManager.getInstance().getApiToken();
        NetApi.getDeviceList(model, new JsonCallback<DeviceListModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                if (onDeviceListListener != null) {
                    onDeviceListListener.onFail();
                }
            }

            @Override
            public void onResponse(DeviceListModel response, int id) {
                if (onDeviceListListener == null) {
                    return;
                }
                // Only code_0 counts as success; any other code goes to onFail, the same as a
                // network error.
                if (Constant.code_0.equals(response.code)) {
                    // A null data list is passed on as an empty list, so deviceList never receives
                    // null.
                    onDeviceListListener.deviceList(response.data != null ? response.data : new ArrayList<DeviceListModel.ItemsBean>());
                } else {
                    onDeviceListListener.onFail();
                }
            }
        });
        return this;
    }

    /**
     * progressView must not be null, because both callbacks hide it. A network failure shows a
     * toast and never reaches the listener.
     */
    public GetInfoTool getBindedUserList(Context context, String pcode, final ProgressView progressView) {
        BindedUserListRequest request = new BindedUserListRequest();
        request.pcode = pcode;
        NetApi.getBindedUserList(request, new JsonCallback<BindedUserListResponse>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                progressView.hide();
                AppKit.ShowToast(GetInfoTool.this.context, "请检查网络连接");
            }

            @Override
            public void onResponse(BindedUserListResponse response, int id) {
                progressView.hide();
                // A non-success code, null data or an unset listener ends quietly, with only the
                // progress view hidden.
                if (Constant.code_0.equals(response.code) && response.data != null && onGotBindedUserListListener != null) {
                    onGotBindedUserListListener.onGot(response.data);
                }
            }
        });
        return this;
    }
}

/*
 * Controls an existing panel layout holding a member grid, a clear button and a loading text,
 * without being a View itself. showFamilyMemberView works as a toggle: it hides a visible panel,
 * or shows a hidden one and loads the users bound to the given pcode through NetApi. On a
 * successful reply the grid list is rebuilt with a device entry first, followed by the returned
 * users. The clear button forwards its click to the listener set through setClearClick, and taps
 * on the panel itself are consumed.
 */
package com.dortevio.upen.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.upen.R;
import com.dortevio.upen.adapter.MemberAdapter;
import com.dortevio.upen.model.BindedUserListRequest;
import com.dortevio.upen.model.BindedUserListResponse;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.tools.AccountManager;
import com.dortevio.upen.utils.AppKit;

import java.util.ArrayList;

import okhttp3.Call;

public class MemberFamilyView {

    private Context mContext;
    private LinearLayout llMember;
    private BindedUserListResponse.User mDevice;
    private ClearClickImp mImp;
    /**
     * Grid contents: the device entry first, then the bound users from the last successful
     * response; the adapter is given this same list.
     */
    private final ArrayList<BindedUserListResponse.User> mData;
    private MemberAdapter memberAdapter;
    private GridView mGridView;
    private Button clearBt;
    private TextView loading;
    /**
     * One request object is reused for every load; only pcode changes.
     */
    private BindedUserListRequest mBindedUserListRequest = new BindedUserListRequest();

    public MemberFamilyView(Context context, LinearLayout parentView) {
        mContext = context;
        llMember = parentView;
        mGridView = llMember.findViewById(R.id.memberGrid);
        clearBt = llMember.findViewById(R.id.clearBt);
        loading = llMember.findViewById(R.id.loadingTxt);
        mData = new ArrayList<>();

        clearBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImp != null) {
                    mImp.onClick();
                }
            }
        });

        // 拦截点击，防止穿透到下层视图
        llMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    public void showFamilyMemberView(String pcode) {
        // Every time the panel is shown, the list is fetched again rather than reusing the earlier
        // result.
        if (llMember.isShown()) {
            llMember.setVisibility(View.GONE);
        } else {
            getFamilyMemberList(pcode);
        }
    }

    /**
     * 获取绑定该设备的用户列表
     */
    public void getFamilyMemberList(String pcode) {
        llMember.setVisibility(View.VISIBLE);
        mBindedUserListRequest.pcode = pcode;
        loading.setText("正在加载绑定家庭员....");
        loading.setVisibility(View.VISIBLE);
        NetApi.getBindedUserList(mBindedUserListRequest, new JsonCallback<BindedUserListResponse>() {

            @Override
            public void onResponse(BindedUserListResponse response, int id) {
                // On a non-success code the loading text stays visible with the error message, and
                // the grid keeps its previous items.
                if (response.code.equals("success")) {
                    loading.setVisibility(View.GONE);
                    showView(response);
                } else {
                    loading.setText("获取绑定该设备的用户列表失败！！！");
                }
            }

            @Override
            public void onFail(Call call, Exception e, int id) {
                AppKit.ShowToast(mContext, R.string.network_error);
                loading.setText("加载绑定家庭员失败！！！");
            }
        });
    }

    private void showView(BindedUserListResponse response) {
        mData.clear();

        // The device entry is built from the account's device data on the first successful load
        // and reused on later loads.
        if (mDevice == null) {
            mDevice = new BindedUserListResponse.User();
            mDevice.nick = AccountManager.getInstance().deviceData.nickname;
            mDevice.img = AccountManager.getInstance().deviceData.url;
        }

        // Example: a response with three users gives four grid cells, with the device in the
        // first.
        mData.add(mDevice);
        mData.addAll(response.data);
        // The adapter is created once; later loads hand it the refilled list and ask it to redraw.
        if (memberAdapter == null) {
            memberAdapter = new MemberAdapter(mContext, mData);
            mGridView.setAdapter(memberAdapter);
        } else {
            memberAdapter.setNewData(mData);
            memberAdapter.notifyDataSetChanged();
        }
    }

    public void setClearClick(ClearClickImp imp) {
        mImp = imp;
    }

    public interface ClearClickImp {
        void onClick();
    }
}

/*
 * Activity for managing the members bound to one device, whose pcode comes from the "pcode" intent
 * extra. It fetches the bound-user list and records which row is the admin. The current user
 * counts as admin only if their own row has isadmin "1" and there is more than one member; only
 * then are the unbind and transfer controls shown and rows made selectable. A row tap stores
 * selectPos, which the transfer button sends to turnAdmin and the unbind button, after a confirm
 * dialog and a fresh fetch, passes to unBind. ManageUserListAdapter reads list, selectPos,
 * adminPos and isAdmin directly, so every change to them is followed by a redraw or a new adapter.
 */
package com.dortevio.upen;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.dortevio.upen.model.BindedUserListResponse;
import com.dortevio.upen.model.TurnAdminRequestModel;
import com.dortevio.upen.model.TurnAdminResponseModel;
import com.dortevio.upen.model.UnbindDeviceRequestModel;
import com.dortevio.upen.model.UnbindDeviceResponseModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.tools.GetInfoTool;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.view.ProgressView;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

import java.util.List;

import okhttp3.Call;

public class UserManageActivity extends XActivity {
    @BindView(R.id.user_list)
    ListView userList;
    @BindView(R.id.turn_admin_bt)
    Button turnAdminBt;
    @BindView(R.id.title_view)
    TextView toolbarTitle;
    @BindView(R.id.back_view)
    ImageView toolbarBack;
    @BindView(R.id.transfer_tip_view)
    TextView transferTip;
    @BindView(R.id.unbind_bt)
    Button unBindBtn;


    /**
     * Replaced on each fetch; the adapter reads this field directly rather than holding its own
     * copy.
     */
    private List<BindedUserListResponse.User> list;
    /**
     * -1 means no row is chosen; otherwise it is an index into list. The turn-admin and unbind
     * buttons check it before acting.
     */
    private int selectPos = -1;
    /**
     * Controls whether rows are selectable and whether they show their selection marks.
     */
    private boolean isAdmin;
    private ManageUserListAdapter adapter;
    /**
     * Row index of the member with isadmin "1". It stays 0 until a list arrives, and if several
     * rows have "1" the last one wins.
     */
    private int adminPos = 0;

    private BaseAnimatorSet mBasIn;
    private BaseAnimatorSet mBasOut;
    private ProgressView progressView;

    @Override
    public void init() {
        super.init();
        mBasIn = new BounceTopEnter();
        mBasOut = new SlideBottomExit();
        progressView = new ProgressView(context);
    }

    @Override
    public void initView() {
        super.initView();
        toolbarTitle.setText(R.string.members_manage);
        toolbarTitle.setTextColor(Color.WHITE);
        toolbarBack.setImageResource(R.drawable.back_white);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getUserList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_manage;
    }

    private String getPcode() {
        return getIntent().getStringExtra("pcode");
    }

    private void getUserList() {
        progressView.show();
        new GetInfoTool(context).getBindedUserList(context, getPcode(), progressView)
                .setOnGotBindedUserList((list) -> {
                    for (BindedUserListResponse.User user : list) {
                        // The stored user id is trimmed and parsed as an integer, so a non-numeric
                        // id throws NumberFormatException. Requiring more than one member keeps a
                        // sole member from seeing the admin controls.
                        if (user.userid == Integer.valueOf(AppKit.getUserId(context).trim())
                                && AppKit.equals(user.isadmin, "1") && list.size() > 1) {
                            isAdmin = true;

                            unBindBtn.setVisibility(View.VISIBLE);
                            turnAdminBt.setVisibility(View.VISIBLE);
                            transferTip.setVisibility(View.VISIBLE);
                        }
                        if (AppKit.equals(user.isadmin, "1")) {
                            adminPos = list.indexOf(user);
                        }
                    }
                    this.list = list;
                    initListView();
                });
    }

    private void initListView() {
        adapter = new ManageUserListAdapter();
        userList.setAdapter(adapter);
        // ListView delivers taps only for rows that isEnabled allows, so a non-admin cannot select
        // anything and the admin row itself is never selected. The redraw moves the selection
        // mark.
        userList.setOnItemClickListener((parent, clickedView, position, id) -> {
            selectPos = position;
            adapter.notifyDataSetChanged();
        });
    }


    @OnClick({R.id.back_view, R.id.turn_admin_bt, R.id.unbind_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.turn_admin_bt:
                if (selectPos != -1) {
                    turnAdmin("" + list.get(selectPos).userid);
                } else {
                    AppKit.ShowToast(context, "请先选择一个家庭成员");
                }
                break;
            case R.id.unbind_bt:
                if (selectPos != -1) {
                    NormalDialog dialog = new NormalDialog(context);
                    dialog.title("解绑设备")//
                            .content("解绑后，该用户将无法收到点读笔消息，是否确定解绑？")//
                            .style(1)
                            .titleTextSize(23)//
                            .showAnim(mBasIn)//
                            .dismissAnim(mBasOut)//
                            .show();

                    // The first listener only closes the dialog; the second closes it after
                    // starting showProgressDialog, which leads on to the unbind.
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    showProgressDialog();
                                    dialog.dismiss();
                                }
                            });

                } else {
                    AppKit.ShowToast(context, "请先选择一个家庭成员");
                }
                break;

        }
    }

    private void showProgressDialog() {
        progressView.show();
        // The list is fetched again before unbinding. selectPos, chosen on the old list, is
        // applied to the new one by position, so it picks whichever member now sits at that index.
        new GetInfoTool(context).getBindedUserList(context, getPcode(), progressView)
                .setOnGotBindedUserList((list) -> {
                    this.list = list;
                    unBind(list.get(selectPos));
                });

    }


    /**
     * The request takes the user id from list.get(selectPos) and the pcode from the intent.
     * An empty pcode stops here with a toast.
     */
    private void unBind(BindedUserListResponse.User user) {

        UnbindDeviceRequestModel unbindDeviceRequestModel = new UnbindDeviceRequestModel();
        unbindDeviceRequestModel.appid = "YOUR_APP_ID";
        unbindDeviceRequestModel.pcode = getPcode();
        unbindDeviceRequestModel.userid = String.valueOf(list.get(selectPos).userid);
        Log.e("--UserManager--", "unBind: " + unbindDeviceRequestModel.userid);

        if (TextUtils.isEmpty(unbindDeviceRequestModel.pcode)) {
            AppKit.ShowToast(context, "该用户没有绑定此设备");
            return;
        }

        NetApi.unBindDevice(unbindDeviceRequestModel, new JsonCallback<UnbindDeviceResponseModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {

                AppKit.ShowToast(context, "请检查网络连接");
            }

            @Override
            public void onResponse(UnbindDeviceResponseModel response, int id) {

                if (response.code.equals("success")) {
                    AppKit.ShowToast(context, "解绑成功");
                    // Drops the unbound member locally instead of fetching the list again.
                    list.remove(user);
                    // Rows after the removed one shift up one place. With the admin at 3 and row 1
                    // removed, adminPos becomes 2; removing a row after the admin leaves it
                    // unchanged.
                    if (selectPos < adminPos) {
                        adminPos--;
                    }
                    selectPos = -1;

                    // With one member left, the admin controls are hidden, matching the
                    // more-than-one rule used when the list was first loaded.
                    if (list.size() == 1) {
                        unBindBtn.setVisibility(View.GONE);
                        turnAdminBt.setVisibility(View.GONE);
                        transferTip.setVisibility(View.GONE);
                    }
                    // A new adapter redraws every row, so the cleared selection shows at once.
                    initListView();
                } else {
                    Log.d("unBindDevice", "" + response.message);
                    AppKit.ShowToast(context, "解绑失败");
                }
            }
        });

    }

    /**
     * Asks the server to move the admin role for this pcode from the current user to touserid. On
     * success the current user loses the admin controls and adminPos moves to the selected row.
     * The adapter then labels that row as admin and, with isAdmin false, disables every row. On
     * failure only a redraw and a toast with the server's message follow.
     */
    private void turnAdmin(String touserid) {
        TurnAdminRequestModel turnAdminRequestModel = new TurnAdminRequestModel();
        turnAdminRequestModel.fromuserid = AppKit.getUserId(context);
        turnAdminRequestModel.touserid = touserid;
        turnAdminRequestModel.pcode = getPcode();
        NetApi.turnAdmin(turnAdminRequestModel, new JsonCallback<TurnAdminResponseModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                AppKit.ShowToast(context, R.string.network_error);
            }

            @Override
            public void onResponse(TurnAdminResponseModel response, int id) {
                if (response.code.equals("success")) {
                    unBindBtn.setVisibility(View.GONE);
                    turnAdminBt.setVisibility(View.GONE);
                    transferTip.setVisibility(View.GONE);
                    isAdmin = false;
                    adminPos = selectPos;

                    initListView();
                    AppKit.ShowToast(context, R.string.turn_admin_success);
                } else {
                    adapter.notifyDataSetChanged();
                    AppKit.ShowToast(context, context.getResources().getString(R.string.turn_admin_fail) + " " + response.message);
                }
            }
        });
    }

    /**
     * Renders list using the activity's selectPos, adminPos and isAdmin, so it must be redrawn or
     * replaced after any of them changes. getItem returns null, so rows are read by position.
     */
    public class ManageUserListAdapter extends BaseAdapter {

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
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_manage_user_list_item, null);
            }
            ImageView userImg = convertView.findViewById(R.id.user_img);
            ImageView selectStatus = convertView.findViewById(R.id.select_status);
            TextView userName = convertView.findViewById(R.id.user_name);
            TextView adminTv = convertView.findViewById(R.id.admin_tv);
            // The default avatar is shown while the image loads and also when loading fails.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.user_img_default_large)
                    .dontAnimate()
                    .error(R.drawable.user_img_default_large);
            //显示用户图片
            Glide.with(UserManageActivity.this.context).load(list.get(position).img).apply(options).transition(new DrawableTransitionOptions().crossFade()).into(userImg);
            String nick = list.get(position).nick;
            if (TextUtils.isEmpty(nick)) {
                nick = list.get(position).nick;
            }
            // A null or empty nick shows a fixed placeholder text instead.
            userName.setText(TextUtils.isEmpty(nick) ? "(没有名字)" : nick);
            Log.e("--selectPos--", "getView: selectPos:" + selectPos + " position" + position);
            if (selectPos == position) {
                selectStatus.setEnabled(true);
            } else {
                selectStatus.setEnabled(false);
            }
            // The admin's row shows the admin label instead of a selection mark; other rows show
            // the mark only while the current user is admin.
            if (adminPos == position) {
                selectStatus.setVisibility(View.GONE);
                adminTv.setVisibility(View.VISIBLE);
            } else {
                selectStatus.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
                adminTv.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only an admin can select rows, and never the admin row itself; ListView uses this to
            // decide which rows take clicks.
            return isAdmin && adminPos != position && super.isEnabled(position);
        }
    }
}

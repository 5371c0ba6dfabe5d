/*
 * Shows a QR code for the device code passed as the "pcode" extra of the launching intent and lets
 * the user unbind from that device. The pcode is read from the intent each time it is needed; when
 * it is empty, no code is drawn and the member and unbind actions stop with a toast. Unbinding
 * goes from a confirmation dialog to fetching the bound users. If the current user is admin and
 * others remain, they pick a new admin and the transfer must succeed first. Then the unbind
 * request is sent, and on success MainUIActivity starts.
 */
package com.dortevio.upen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.google.zxing.WriterException;
import com.dortevio.upen.adapter.MemberAdapter;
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
import com.yzq.zxinglibrary.encode.CodeCreator;

import java.util.List;

import okhttp3.Call;

/**
 * 绑定设备的二维码显示界面
 */
public class DeviceQRCodeActivity extends XActivity {

    @BindView(R.id.lt_main_title_right_Img)
    ImageView toolbarRightImage;
    @BindView(R.id.qrcode)
    ImageView qrCodeImg;
    @BindView(R.id.pcode)
    TextView showPCode;
    @BindView(R.id.lt_main_title_left)
    TextView toolbarLeftTitle;
    @BindView(R.id.lt_main_title)
    TextView toolbarMainTitle;
    @BindView(R.id.unbind_bt)
    Button unbindBt;
    /**
     * Enter and exit animations for the unbind confirmation dialog, created in initView before any
     * click can use them.
     */
    private BaseAnimatorSet mBasIn;
    private BaseAnimatorSet mBasOut;
    /**
     * Shown before the bound-user list is fetched and passed to GetInfoTool with the request.
     */
    private ProgressView progressView;

    @Override
    public void initView() {
        super.initView();
        mBasIn = new BounceTopEnter();
        mBasOut = new SlideBottomExit();
        progressView = new ProgressView(context);
        toolbarLeftTitle.setVisibility(View.VISIBLE);
        toolbarRightImage.setImageResource(R.drawable.btmember);
        toolbarRightImage.setVisibility(View.VISIBLE);
        toolbarMainTitle.setText(R.string.device_bind_and_unbind);
    }

    @OnClick(R.id.lt_main_title_right_Img)
    public void openUserManageActivity() {
        if (showToastIfNoDevice()) return;

        // The activity's own intent is reused, so the pcode and any other extras reach
        // UserManageActivity; setClass retargets that same object.
        Intent intent = getIntent();
        intent.setClass(this, UserManageActivity.class);
        startActivity(intent);
    }

    /**
     * Returns true when the action must stop, so callers can return right away.
     */
    private boolean showToastIfNoDevice() {
        if (TextUtils.isEmpty(getPcode())) {
            AppKit.ShowToast(context, "当前没有选择设备或未绑定设备");
            return true;
        }

        return false;
    }

    @OnClick(R.id.unbind_bt)
    public void unBindDevice() {
        if (showToastIfNoDevice()) return;

        final NormalDialog dialog = new NormalDialog(context);
        dialog.title("解绑设备")
                .content("解绑后，您将无法收到点读笔消息，是否确定解绑？")
                .style(1)
                .titleTextSize(23)
                .showAnim(mBasIn)
                .dismissAnim(mBasOut)
                .show();
        // The first listener only closes the dialog; the second starts the unbind flow and then
        // closes it.
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                showProgressDialog();
                dialog.dismiss();
            }
        });
    }

    private void showProgressDialog() {
        progressView.show();
        new GetInfoTool(context)
                .getBindedUserList(context, getPcode(), progressView)
                .setOnGotBindedUserList(list -> {
                    // The stored user id is parsed to an int to compare with each user's numeric
                    // userid, and admin status is the string "1".
                    String userId = AppKit.getUserId(context);
                    boolean hasTurn = false;
                    for (BindedUserListResponse.User user : list) {
                        if (user.userid == Integer.valueOf(userId)
                                && AppKit.equals(user.isadmin, "1")) {
                            // The break right after the removal keeps the loop from touching its
                            // iterator once the list has changed.
                            list.remove(user);
                            hasTurn = true;
                            // E.g. three bound users with self as admin leaves two, so the
                            // transfer dialog opens; self as the only user leaves zero, so the
                            // device is unbound at once.
                            if (list.size() > 0) {
                                showTurnAdminDialog(list);
                            } else {
                                unBind();//自己是唯一的用户
                            }
                            break;
                        }
                    }

                    // Reached when the user is not in the list or is not admin; no transfer is
                    // needed.
                    if (!hasTurn) {
                        unBind();//自己不是管理员
                    }
                });
    }

    /**
     * The list comes without the current user, so only other members can be picked.
     */
    private void showTurnAdminDialog(List<BindedUserListResponse.User> list) {
        MemberAdapter adapter = new MemberAdapter(context, list);
        final ActionSheetDialog dialog = new ActionSheetDialog(context, adapter, null)
                .title("转让管理权并解绑设备\r\n\n(您是宝贝的管理者，请先转让管理权，再解除与设备的绑定)")
                .titleTextSize_SP(14.5f)
                .titleHeight(90f)
                ;
        dialog.show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows, and the numeric id is
                // turned into a string by concatenation.
                turnAdmin("" + list.get(position).userid);
                dialog.dismiss();
            }
        });
    }

    private void turnAdmin(String touserid) {
        TurnAdminRequestModel model = new TurnAdminRequestModel();
        model.fromuserid = AppKit.getUserId(context);
        model.touserid = touserid;
        model.pcode = getPcode();
        NetApi.turnAdmin(model, new JsonCallback<TurnAdminResponseModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                AppKit.ShowToast(context, R.string.network_error);
            }

            @Override
            public void onResponse(TurnAdminResponseModel response, int id) {
                // Unbinding follows only a successful transfer; on failure the user stays bound
                // and sees the failure text plus the server message.
                if (response.code.equals("success")) {
                    unBind();
                } else {
                    AppKit.ShowToast(context, context.getResources().getString(R.string.turn_admin_fail) + " " + response.message);
                }
            }
        });
    }

    private void unBind() {
        UnbindDeviceRequestModel requestModel = new UnbindDeviceRequestModel();
        requestModel.appid = "YOUR_APP_ID";
        requestModel.pcode = getPcode();
        requestModel.userid = AppKit.getUserId(context);
        // An empty pcode stops here before any network call.
        if (TextUtils.isEmpty(requestModel.pcode)) {//没有绑定设备
            AppKit.ShowToast(context, "当前用户没有绑定设备");
            return;
        }

        NetApi.unBindDevice(requestModel, new JsonCallback<UnbindDeviceResponseModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                AppKit.ShowToast(context, "请检查网络连接");
            }

            @Override
            public void onResponse(UnbindDeviceResponseModel response, int id) {
                if (response.code.equals("success")) {
                    AppKit.ShowToast(context, "解绑成功");
                    // The QR image is cleared before MainUIActivity is started.
                    qrCodeImg.setImageBitmap(null);
                    AppKit.startNewActivity(context, MainUIActivity.class);
                } else {
                    // The failure is always logged, but a toast appears only when the server sent
                    // a non-empty message.
                    Log.d("unBindDevice", "" + response.message);
                    if (!TextUtils.isEmpty(response.message)) {
                        AppKit.ShowToast(context, response.message);
                    }
                }
            }
        });
    }

    private String getPcode() {
        Intent intent = getIntent();
        // Returns null when the extra is absent; the TextUtils.isEmpty checks treat null and ""
        // alike.
        return intent.getStringExtra("pcode");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //延迟300毫秒后再生成并显示二维码
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                showQRCode();
            }
        }, 300);
    }

    @OnClick(R.id.lt_main_title_left)
    public void back() {
        finish();
    }

    private void showQRCode() {
        String pcode = getPcode();
        if (TextUtils.isEmpty(pcode)) return;

        try {
            // Encodes the pcode into a 300×300 bitmap with no logo; a WriterException is printed
            // and the image is left unset.
            Bitmap bitmap = CodeCreator.createQRCode(pcode, 300, 300, null);
            qrCodeImg.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // The pcode text is shown even if encoding failed, so the user can still read it.
        showPCode.setText(pcode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_qrcode;
    }

}

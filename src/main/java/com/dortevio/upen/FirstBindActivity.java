/*
 * First-time device binding screen. The user either scans a QR code or hands off to the Wi-Fi
 * configuration flow; a scanned code's trimmed text becomes the shared lastScannedPcode and is
 * sent with the user id as a binding request. The activity subscribes to EventBus for
 * BindResultMessage events. It answers result 3 with a one-button dialog that opens
 * MainUIActivity, and result 4 with a two-button dialog whose second button resubmits the request.
 * Registration is dropped while the Wi-Fi flow is launched and restored in onResume, with
 * isRegisterEventBus keeping register and unregister calls paired.
 */
package com.dortevio.upen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.dortevio.upen.event.BindResultMessage;
import com.dortevio.upen.model.ApplyBindingRequestModel;
import com.dortevio.upen.model.ApplyBindingResponseModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.CommonViewUtils;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirstBindActivity extends XActivity {


    /**
     * Intent extra key whose value is one of the FROM_ constants; only FROM_LAUNCHER and
     * FROM_MAINUI_NODEVICE change behaviour, in onKeyDown.
     */
    public static final String KEY_FROM = "keyFrom";
    public static final String FROM_MAINUI = "formMainUIActivity";
    public static final String FROM_LAUNCHER = "fromLauncherActivity";
    public static final String FROM_MAINUI_NODEVICE = "formMainUIActivityAndNoDevice";
    public static final String FROM_LOGIN = "fromLogin";
    private static final String TAG = "FirstBindActivity";
    /**
     * Static, so it outlives this activity and is shared with the static applyBinding; a retry
     * from the rejection dialog reuses it without rescanning.
     */
    public static String lastScannedPcode; // 上次扫出来的物理机

    @BindView(R.id.btn_cancellation)
    Button btnCancellation;
    @BindView(R.id.title_view)
    TextView toolbarTitleView;
    @BindView(R.id.back_view)
    ImageView toolbarBackView;
    /**
     * True while subscribed, and checked before each register and unregister, since EventBus
     * rejects registering the same subscriber twice.
     */
    boolean isRegisterEventBus = true;
    private String fromType;
    /**
     * Request code matched in onActivityResult to recognise the scanner's reply.
     */
    private static final int REQUEST_CODE_SCAN = 0x0001;

    @Override
    public int getLayoutId() {
        return R.layout.activity_first_bind;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void init() {
        super.init();
        // Subscribes at creation, which matches the initial true value of isRegisterEventBus.
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            fromType = getIntent().getStringExtra(KEY_FROM);
        }
    }

    @Override
    public void initView() {
        super.initView();
        // INVISIBLE rather than GONE keeps the back icon's space, so the title stays in place.
        toolbarBackView.setVisibility(View.INVISIBLE);
        toolbarTitleView.setText(R.string.binding);
        toolbarTitleView.setTextColor(Color.WHITE);
    }

    @OnClick({R.id.QR_bind_btn, R.id.wifi_bind_btn, R.id.btn_cancellation})
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.QR_bind_btn:
                startActivityForResult(new Intent(context, CaptureActivity.class), REQUEST_CODE_SCAN);
                break;
            case R.id.wifi_bind_btn:
                Intent wifi_bind = new Intent(context, WifiConfigureActivity.class);
                wifi_bind.putExtra(WifiConfigureActivity.INTENT_TYPE, "wifi_binding");
                startActivity(wifi_bind);
                // Unsubscribes while the Wi-Fi flow is in front; onResume subscribes again when
                // this activity returns.
                if (isRegisterEventBus) {
                    EventBus.getDefault().unregister(this);
                    isRegisterEventBus = false;
                }
                break;
            case R.id.btn_cancellation:
                CommonViewUtils.showCancelDialog(FirstBindActivity.this);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers only after the Wi-Fi branch has unregistered, so the first onResume after
        // init does not register a second time.
        if (!isRegisterEventBus) {
            EventBus.getDefault().register(this);
            isRegisterEventBus = true;
        }
    }

    /**
     * Events are delivered on the main thread, where the dialogs below must be built; results
     * other than 3 and 4 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindResultMessageEvent(BindResultMessage bindResultMessage) {
        if (bindResultMessage == null) {
            return;
        }
        switch (bindResultMessage.getResult()) {
            case 3:
                final NormalDialog successDialog = new NormalDialog(context);
                successDialog.title("绑定成功").titleTextColor(Color.BLACK)
                        .content("您已成功绑定点读笔")
                        .btnNum(1)
                        .btnText("确定")
                        .style(1)
                        .btnTextColor(Color.parseColor("#FFAA22"))
                        .titleTextSize(23)
                        .show();
                // Confirming success opens MainUIActivity and finishes, so this screen does not
                // stay on the back stack.
                successDialog.setOnBtnClickL(
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                successDialog.dismiss();
                                Intent intent = new Intent(context, MainUIActivity.class);
                                startActivity(intent);
                                Log.d(TAG, "onBtnClick: startMainUIActivity ");
                                finish();
                            }
                        }
                );
                break;
            case 4:
                final NormalDialog rejectDialog = new NormalDialog(context);
                rejectDialog.title("绑定失败").titleTextColor(Color.BLACK)
                        .content("您申请绑定点读笔未通过")
                        .btnNum(2)
                        .btnText("取消", "重新申请")
                        .style(1)
                        .btnTextColor(Color.parseColor("#9B9B9B"), Color.parseColor("#FFAA22"))
                        .titleTextSize(23)
                        .show();
                rejectDialog.setOnBtnClickL(
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                rejectDialog.dismiss();
                            }
                        },
                        new OnBtnClickL() {
                            // Retries with the code from the most recent scan; if none is stored,
                            // applyBinding returns without sending anything.
                            @Override
                            public void onBtnClick() {
                                applyBinding(context);
                                rejectDialog.dismiss();
                            }
                        }
                );
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reply to the scan request is handled here; all other cases go straight
        // to the super call.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra("codedContent");
                if (TextUtils.isEmpty(content)) {
                    AppKit.ShowToast(context, "扫描到的内容为空");
                    return;
                }
                // Trimmed so that whitespace around the scanned text is not sent as part of the
                // code.
                lastScannedPcode = content.trim();
                applyBinding(context);

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Static so that onActivityResult and the retry button share it. It sends lastScannedPcode
     * with the user id, and the only feedback it gives is a toast.
     */
    public static void applyBinding(Context context) {

        if (TextUtils.isEmpty(lastScannedPcode)) {
            return;
        }

        ApplyBindingRequestModel applyBindingRequestModel = new ApplyBindingRequestModel();
        applyBindingRequestModel.pcode = lastScannedPcode;
        applyBindingRequestModel.userid = AppKit.getUserId(context);
        NetApi.applyBinding(applyBindingRequestModel, new JsonCallback<ApplyBindingResponseModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                // A network failure is silent, with no toast and no state change.
                return;
            }

            @Override
            public void onResponse(ApplyBindingResponseModel response, int id) {
                // A code of success shows the submit_apply string; any other code shows the
                // server's message.
                if (response.code.equals("success")) {
                    AppKit.ShowToast(context, R.string.submit_apply);
                } else {
                    AppKit.ShowToast(context, response.message);
                }
            }
        });

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown: fromType:" + fromType);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For these two origins the login screen is started before finishing; other origins,
            // including a missing extra, just finish.
            if ((FROM_MAINUI_NODEVICE.equals(fromType)) || (FROM_LAUNCHER.equals(fromType))) {
                startActivity(new Intent(context, LoginActivity.class));
            }
            finish();
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the static cancelationDialog reference in CommonViewUtils whenever this activity
        // stops, so it does not outlive the screen.
        CommonViewUtils.cancelationDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes only if still registered, since the Wi-Fi branch may already have
        // unregistered with no onResume since.
        if(isRegisterEventBus){
            EventBus.getDefault().unregister(this);
        }
    }
}

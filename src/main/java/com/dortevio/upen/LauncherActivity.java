/*
 * Decides at startup where the user goes next. A one-time agreement dialog is shown until the user
 * accepts it. After that, the screen either logs in automatically with stored credentials or hands
 * off to LoginActivity. onCreate stores an installation id in AccountManager and calls initData,
 * which reads SharedPref flags, and the dialog's Agree button re-enters initData once its flag is
 * cleared. loadData posts the login through NetApi and stores the returned tokens. It then opens
 * the personal-info screen on a first login, or goes through personDeviceList to the main UI or
 * the first-bind screen; checkAutoLink and setClickableSpan make the two clause titles in the
 * dialog text tappable.
 */
package com.dortevio.upen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.dortevio.upen.model.BindDeviceModel;
import com.dortevio.upen.model.DeviceListModel;
import com.dortevio.upen.model.LoginModel;
import com.dortevio.upen.model.LoginUserInfoModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.tools.AccountManager;
import com.dortevio.upen.tools.GetInfoTool;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.BannerUtils;
import com.dortevio.upen.utils.CommonViewUtils;
import com.dortevio.upen.utils.Installation;
import com.dortevio.upen.view.ProgressView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * description: app 启动页面
 */
public class LauncherActivity extends Activity {

    private static final String TAG = "LauncherActivity";
    public static final String CONTRACT_TITLE = "欢迎使用优学派点读笔";
    public static final String CONTRACT_CONTENT = "亲爱的家长，在您使用优学派点读笔App前，请您认真阅读并了解优学派<<优学派用户协议》和《隐私保护引导》，点击同意即表示您已经阅读并同意全部条款";
    /**
     * Created on the first showContractDialog call and reused afterwards, so its listeners and
     * link spans are attached only once.
     */
    private Dialog contractDialog;
    private SharedPref globalVariablesp;
    private LoginModel loginModel;
    private ProgressView progressView;
    private Context context;
    /**
     * Refilled after a non-empty device fetch and then assigned by reference to
     * AccountManager.deviceList.
     */
    private List<DeviceListModel.ItemsBean> mDeviceList = new ArrayList<>();
    private BindDeviceModel bindDeviceModel;
    /**
     * Holds the agreement text with its colour and click spans; checkAutoLink replaces it on each
     * call.
     */
    private SpannableStringBuilder ssb;
    private GetInfoTool getInfoTool;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        context = this;
        globalVariablesp = SharedPref.getInstance(this);
        getInfoTool = new GetInfoTool(context);
        bindDeviceModel = new BindDeviceModel();
        progressView = new ProgressView(this);

        // Runs before initData, so the installation id is in AccountManager before loadData can
        // send a login request.
        AccountManager.getInstance().appdevno = Installation.writeInstallationFile(context);

        initData();

        Log.d(TAG, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");

    }

    private void initData() {

        // The flag defaults to true, so a fresh install shows the dialog; only the Agree button
        // writes false.
        if (globalVariablesp.getBoolean("isNeedReadContract", true)) {
            showContractDialog();
        } else {
            loginModel = new LoginModel();
            // Auto-login requires both the remember-password flag and a stored successful login;
            // every other combination goes to LoginActivity. Missing stored mobile or password
            // fall back to "".
            if (globalVariablesp.getBoolean("isRememberPassword", false)) {
                if (globalVariablesp.getBoolean("loginSuccess", false)) {
                    loginModel.mobile = globalVariablesp.getString("mobile", "");
                    loginModel.password = globalVariablesp.getString("password", "");
                    loadData();
                } else {
                    startLogin();
                }
            } else {
                startLogin();
            }
        }

    }

    private void showContractDialog() {

        // Guard so a repeat call only shows the existing dialog again.
        if (contractDialog == null) {
            contractDialog = new Dialog(LauncherActivity.this, R.style.Dialog_FS);
            // Outside taps do not close the dialog, so the user has to press Agree or Reject.
            contractDialog.setCanceledOnTouchOutside(false);

            View inflate = LayoutInflater.from(LauncherActivity.this).inflate(R.layout.dialog_contract, null);
            contractDialog.setContentView(inflate);

            TextView tvContractContent = inflate.findViewById(R.id.tv_contractdialog_content);
            Button btnAgree = inflate.findViewById(R.id.btn_contractdialog_agree);
            Button btnReject = inflate.findViewById(R.id.btn_contractdialog_reject);
            btnAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is written before initData runs, so the re-entered initData takes
                    // the login branch instead of showing the dialog again.
                    globalVariablesp.putBoolean("isNeedReadContract", false);
                    initData();
                    contractDialog.dismiss();
                }
            });
            btnReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reject closes the launcher without writing the flag, so the next launch
                    // shows the dialog again.
                    finish();
                    contractDialog.dismiss();
                }
            });

            tvContractContent.setText(checkAutoLink());
            // LinkMovementMethod is what lets the ClickableSpans in the text receive taps.
            tvContractContent.setMovementMethod(LinkMovementMethod.getInstance());

        }
        contractDialog.show();
    }

    private void startLogin() {

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Finishing here keeps the launcher out of the back stack behind the login screen.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back cancels every queued and running call on the shared OkHttp client, including a
            // pending auto-login, so no callback tries to navigate after the screen closes.
            OkHttpUtils.getInstance().getOkHttpClient().dispatcher().cancelAll();
            finish();
        }
        // Returns false for every key, including Back after handling it.
        return false;
    }

    /**
     * 使用保存的账号自动登录
     */
    private void loadData() {
        // Both callbacks below hide the progress view before navigating.
        progressView.show();
        NetApi.getLoginData(loginModel, new JsonCallback<LoginUserInfoModel>() {
            @Override
            public void onFail(Call call, Exception e, int code) {
                // Any request failure falls back to manual login.
                progressView.hide();
                startLogin();
            }

            @Override
            public void onResponse(LoginUserInfoModel userInfoModel, int code) {
                progressView.hide();
                // The server's code string picks the route: "success" continues; "11001" and
                // "19999" show the login-expired toast; any other code shows the server message.
                // Every non-success case opens LoginActivity.
                switch (userInfoModel.code) {
                    case "success":
                        globalVariablesp.putString("pcode", userInfoModel.pcode);
                        globalVariablesp.putBoolean("LoginSuccess", true);
                        AccountManager.getInstance().setApiToken(userInfoModel.api_token);
                        AccountManager.getInstance().setUserid(userInfoModel.userid);
                        AccountManager.getInstance().setAccessToken(userInfoModel.accesstoken);
                        BannerUtils.GetBannerInfo(userInfoModel.userid);
                        // For isfirstlogin == 1, the task is cleared and the personal-info screen
                        // opens with title "FirstLogin", and push is initialised here. Otherwise
                        // push is initialised inside personDeviceList.
                        if (userInfoModel.isfirstlogin == 1) {
                            Intent intent = new Intent(context, PersonalInformationActivity.class);
                            intent.putExtra("title", "FirstLogin");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                            UpenApplication.getInstance().initJPush(userInfoModel.userid);
                            finish();
                        } else {
                            personDeviceList(userInfoModel.userid);
                        }
                        break;
                    // 登录已过期
                    case "11001":
                    case "19999":
                        AppKit.ShowToast(context, context.getResources().getString(R.string.login_overdue));
                        startLogin();
                        break;
                    default:
                        AppKit.ShowToast(context, userInfoModel.message);
                        startLogin();
                        break;
                }
            }
        });
    }


    /**
     * get Persional Device
     *
     * @param userid
     */
    private void personDeviceList(final String userid) {
        // Uses the GetInfoTool built in onCreate; the listener is attached to the object returned
        // by getDeviceList.
        getInfoTool.getDeviceList().setOnDeviceListListener(new GetInfoTool.OnDeviceListListener() {

            @Override
            public void deviceList(List<DeviceListModel.ItemsBean> itemsBeans) {
                // Push is initialised before branching, so it is set up whichever screen follows.
                UpenApplication.getInstance().initJPush(userid);
                // A non-empty list opens the main UI in a cleared task with a slide animation. An
                // empty list opens FirstBindActivity marked as coming from the launcher.
                if (itemsBeans.size() > 0) {
                    mDeviceList.clear();
                    mDeviceList.addAll(itemsBeans);
                    AccountManager.getInstance().deviceList = mDeviceList;
                    Intent intent = new Intent(context, MainUIActivity.class);
                    intent.putExtra("mark", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
                    finish();
                } else {
                    Intent intent = new Intent(context, FirstBindActivity.class);
                    intent.putExtra(FirstBindActivity.KEY_FROM, FirstBindActivity.FROM_LAUNCHER);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFail() {
                // A failed device fetch falls back to manual login.
                startLogin();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the window background once the activity is no longer visible.
        getWindow().getDecorView().setBackground(null);
    }

    private CharSequence checkAutoLink() {

        String content = getResources().getString(R.string.contractdialog_content);
        ssb = new SpannableStringBuilder(content);

        // The alternation matches either clause title; find loops over every occurrence, and each
        // match gets its own pair of spans.
        String regexStr = "《优学派用户协议》|《隐私保护引导》";
        Pattern clausePattern = Pattern.compile(regexStr);
        Matcher clauseMatcher = clausePattern.matcher(ssb);
        while (clauseMatcher.find()) {
            setClickableSpan(ssb, clauseMatcher);

        }

        return ssb;


    }

    /**
     * Adds an accent-colour span and a click span over the matched range. The click opens
     * ClausesActivity, with the clause chosen from the match's start offset.
     */
    private void setClickableSpan(SpannableStringBuilder ssb, Matcher matcher) {

        final int start = matcher.start();
        final int end = matcher.end();
        // 设置点击跳转相关

        Log.i(TAG, "setClickableSpan: start: " + start);
        Log.i(TAG, "setClickableSpan: end: " + end);
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(LauncherActivity.this, ClausesActivity.class);
                // The offset is compared directly: 33 sends CLAUSE_SERVICE and 43 sends
                // CLAUSE_PRIVATE. A match at any other offset opens ClausesActivity without a
                // keyClauseUrl extra.
                if (start == 33) {
                    Log.i(TAG, "onClick: 33");
                    i.putExtra("keyClauseUrl", ClausesActivity.CLAUSE_SERVICE);
                } else if (start == 43) {
                    Log.i(TAG, "onClick: 43");
                    i.putExtra("keyClauseUrl", ClausesActivity.CLAUSE_PRIVATE);
                }
                AppKit.returnActivity(context, i);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default link underline, leaving the ForegroundColorSpan to set the
                // colour.
                ds.setUnderlineText(false);
            }
        };

        // The colour span does not grow when text is inserted at either edge; the click span below
        // extends over text inserted at its end.
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears a static dialog reference held by CommonViewUtils when this screen is destroyed.
        CommonViewUtils.cancelationDialog = null;
        Log.i(TAG, "onDestroy: ");
    }
}

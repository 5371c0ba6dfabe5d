/*
 * Manual login screen. When remember-password was saved, initData fills the fields from stored
 * credentials, and the login button checks that both fields are non-empty before loadData posts
 * the login. The checkbox listener keeps isRememberPassword up to date, and loadData reads it when
 * deciding whether to store the password. A successful response stores tokens in AccountManager
 * and flags in SharedPref. It then opens the personal-info screen on a first login, or goes
 * through personDeviceList to the main UI or the first-bind screen. While this screen is visible,
 * onResume and onPause set UpenApplication.isLoginResume and stop push.
 */
package com.dortevio.upen;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.dortevio.upen.model.DeviceListModel;
import com.dortevio.upen.model.LoginModel;
import com.dortevio.upen.model.LoginUserInfoModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.tools.AccountManager;
import com.dortevio.upen.tools.GetInfoTool;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.BannerUtils;
import com.dortevio.upen.view.ProgressView;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * description: app登录页面
 */
public class LoginActivity extends XActivity {

    private static final String TAG = "LoginActivity";
    public static final String READ_PHONE_STATE_PERMISSION = "android.permission.READ_PHONE_STATE";

    @BindView(R.id.right_tv)
    TextView toolbarRightTitle;
    @BindView(R.id.back_view)
    ImageView toolbarBackView;
    @BindView(R.id.forget_password_tv)
    TextView forgetPassword;
    @BindView(R.id.login_button)
    Button loginButton;
    @BindView(R.id.remember_password_checkbox)
    CheckBox passwordCheckbox;
    @BindView(R.id.login_username)
    EditText loginUsername;
    @BindView(R.id.login_password)
    EditText loginPassword;
    @BindView(R.id.clauses_tv)
    TextView tvReadContract;


    @BindView(R.id.agree_checkBox)
    ImageView imgCheckBox;

    @BindView(R.id.login_cancel_img)
    ImageView cancelImg;
    @BindView(R.id.password_hide_img)
    ImageView passwordHideImg;
    @BindView(R.id.login_username_img)
    ImageView usernameImg;
    @BindView(R.id.login_password_img)
    ImageView passwordImg;
    private SharedPref globalVariablesp;
    /**
     * Tracks the password eye toggle; false means the password is masked.
     */
    private boolean isPasswordShown;
    /**
     * Set only by the checkbox listener. It decides whether loadData stores the password and which
     * remember flag is saved after a successful login.
     */
    private boolean isRememberPassword;
    private LoginModel loginModel;
    private ProgressView progressView;
    private GetInfoTool getInfoTool;
    private List<DeviceListModel.ItemsBean> mDeviceList = new ArrayList<>();


    @Override
    public void init() {
        super.init();
        globalVariablesp = SharedPref.getInstance(context);
        loginModel = new LoginModel();
        progressView = new ProgressView(this);
        // A caller that passes the showReLogin extra gets the login-expired toast when the screen
        // opens.
        checkIfShowToast();

    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission request is issued on every creation of this activity.
        AppKit.requestPermissions(context);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume: ");
        // This static flag is true only between onResume and onPause of this screen.
        UpenApplication.isLoginResume = true;
        // Push is stopped whenever the login screen is shown; initJPush starts it again after a
        // successful login.
        UpenApplication.getInstance().stopJPush();
        super.onResume();
    }

    @Override
    protected void onPause() {
        UpenApplication.isLoginResume = false;
        super.onPause();
    }

    private void checkIfShowToast() {
        Intent intent = getIntent();
        // Guards against a null intent before reading the extra, which defaults to false.
        if (intent != null && intent.getBooleanExtra("showReLogin", false)) {
            AppKit.ShowToast(context, R.string.login_overdue);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The remember flag is written only after a successful login, so the prefill reflects the
        // choice made at the last successful login.
        boolean rememberPassword = globalVariablesp.getBoolean("isRememberPassword", false);
        passwordCheckbox.setChecked(rememberPassword);
        if (rememberPassword) {
            loginUsername.setText(globalVariablesp.getString("mobile", ""));
            loginPassword.setText(globalVariablesp.getString("password", ""));
        } else {
            // Without remember-password, both fields start empty even if a mobile number was
            // stored.
            loginUsername.setText(null);
            loginPassword.setText(null);
        }
    }

    @Override
    public void initView() {
        super.initView();

        toolbarRightTitle.setVisibility(View.VISIBLE);
        // INVISIBLE hides the back arrow but keeps its space in the toolbar layout.
        toolbarBackView.setVisibility(View.INVISIBLE);
        // The key listener restricts password input to ASCII letters and digits and drops every
        // other character.
        loginPassword.setKeyListener(myKeyListener);
        globalVariablesp.getBoolean("isNeedReadContract", true);


    }

    @Override
    public void initListener() {
        super.initListener();
        toolbarRightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RegisterActivity.class);
                startActivity(intent);
            }
        });
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });
        cancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginUsername.setText(null);
            }
        });

        passwordHideImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the masked and plain transformation and swaps the icon to
                // match; the flag is flipped after the change.
                if (isPasswordShown) {
                    passwordHideImg.setImageResource(R.drawable.password_hide);
                    loginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordHideImg.setImageResource(R.drawable.password_show);
                    loginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                isPasswordShown = !isPasswordShown;
            }
        });


        passwordCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isRememberPassword = isChecked;
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a completely empty field is rejected; a value of spaces passes this check.
                if (loginUsername.getText().toString().equals("")) {
                    AppKit.ShowToast(context, R.string.username_isempty);
                    return;
                }
                if (loginPassword.getText().toString().equals("")) {
                    AppKit.ShowToast(context, R.string.password_isempty);
                    return;
                }
                loadData();


            }
        });

        loginUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the username has text.
                if (loginUsername.getText().toString().isEmpty()) {
                    cancelImg.setVisibility(View.INVISIBLE);
                } else {
                    cancelImg.setVisibility(View.VISIBLE);
                }
            }
        });
        loginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The eye icon is shown only while the password has text.
                if (loginPassword.getText().toString().isEmpty()) {
                    passwordHideImg.setVisibility(View.INVISIBLE);
                } else {
                    passwordHideImg.setVisibility(View.VISIBLE);
                }
            }
        });

        tvReadContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });



    }

    /**
     * Accepts 62 characters (A–Z, a–z, 0–9) and reports plain text as the input type.
     */
    NumberKeyListener myKeyListener = new NumberKeyListener() {
        @Override
        protected char[] getAcceptedChars() {
            return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT;
        }
    };



    private void loadData() {
        progressView.show();
        loginModel.mobile = loginUsername.getText().toString();
        loginModel.password = loginPassword.getText().toString();

        // The mobile number is saved before the request returns. The password is saved only when
        // remember is checked; otherwise "" overwrites any stored password.
        globalVariablesp.putString("mobile", loginUsername.getText().toString());
        globalVariablesp.putString("password", isRememberPassword ? loginPassword.getText().toString() : "");

        NetApi.getLoginData(loginModel, new JsonCallback<LoginUserInfoModel>() {
            @Override
            public void onFail(Call call, Exception e, int code) {
                // A request failure shows only a network-error toast and leaves the user on this
                // screen.
                progressView.hide();
                AppKit.ShowToast(context, R.string.network_error);
            }

            @Override
            public void onResponse(LoginUserInfoModel userInfoModel, int code) {
                progressView.hide();
                // Only "success" continues; any other code shows the server's message and the user
                // stays here.
                if (userInfoModel.code.equals("success")) {
                    globalVariablesp.putString("userid", userInfoModel.userid);
                    globalVariablesp.putString("pcode", userInfoModel.pcode);
                    // These flags are written only on success and are what LauncherActivity checks
                    // before trying an automatic login.
                    globalVariablesp.putBoolean("isRememberPassword", isRememberPassword);
                    globalVariablesp.putBoolean("loginSuccess", true);
                    String userid = userInfoModel.userid;
                    AccountManager.getInstance().setApiToken(userInfoModel.api_token);
                    AccountManager.getInstance().setUserid(userid);
                    AccountManager.getInstance().setAccessToken(userInfoModel.accesstoken);
                    BannerUtils.GetBannerInfo(userid);
                    // On a first login the personal-info screen opens with title "FirstLogin";
                    // FLAG_ACTIVITY_CLEAR_TASK removes this activity from the task.
                    if (userInfoModel.isfirstlogin == 1) {
                        Intent intent = new Intent(context, PersonalInformationActivity.class);
                        intent.putExtra("title", "FirstLogin");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        UpenApplication.getInstance().initJPush(userid);
                    } else {
                        personDeviceList(userid);
                    }

                } else {
                    AppKit.ShowToast(context, userInfoModel.message);
                }
            }
        });

    }


    private void personDeviceList(final String userid) {
        // A fresh GetInfoTool is built on each call.
        getInfoTool = new GetInfoTool(context);
        getInfoTool.getDeviceList().setOnDeviceListListener(new GetInfoTool.OnDeviceListListener() {

            @Override
            public void deviceList(List<DeviceListModel.ItemsBean> itemsBeans) {
                Log.e(TAG, "deviceList: " + itemsBeans.size());
                UpenApplication.getInstance().initJPush(userid);
                // A non-empty list is shared through AccountManager, the main UI opens and this
                // screen finishes. An empty list opens FirstBindActivity marked FROM_LOGIN without
                // finishing, so Back returns here.
                if (itemsBeans.size() > 0) {
                    mDeviceList.clear();
                    mDeviceList.addAll(itemsBeans);
                    AccountManager.getInstance().deviceList = mDeviceList;
                    Intent intent = new Intent(context, MainUIActivity.class);
                    intent.putExtra("mark", true);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(context, FirstBindActivity.class);
                    intent.putExtra(FirstBindActivity.KEY_FROM, FirstBindActivity.FROM_LOGIN);
                    startActivity(intent);
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }


}

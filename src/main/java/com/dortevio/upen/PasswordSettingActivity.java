/*
 * Final step of registration. It takes the phone number and SMS code passed in the Intent, has the
 * user type a password twice, and sends all three to the server. Each field has an eye icon that
 * toggles between masked and plain text and is hidden while the field is empty, and both fields
 * accept only ASCII letters and digits. The done button checks the input in a fixed order before
 * sending. On success the phone, the user id and, if the remember-password flag is set, the
 * password are saved to SharedPref, and the login screen starts as a fresh task.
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
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.dortevio.upen.model.RegisterRequestModel;
import com.dortevio.upen.model.StateModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.utils.AppKit;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

import okhttp3.Call;

/**
 * 密码设置页面
 */
public class PasswordSettingActivity extends XActivity {

    @BindView(R.id.back_view)
    ImageView toolbarLeftTitle;
    @BindView(R.id.set_password)
    EditText setPassword;
    @BindView(R.id.reset_password)
    EditText resetPassword;
    @BindView(R.id.password_hide_img)
    ImageView passwordHideImg;
    @BindView(R.id.password_hide_img2)
    ImageView resetPasswordHideImg;
    @BindView(R.id.done_button)
    Button doneButton;

    private SharedPref globalVariablesp;
    /**
     * Filled from the Intent extras in init and used only when the done button builds the request.
     */
    private String registerPhone;
    private String smsCode;
    private RegisterRequestModel registerRequestModel;
    /**
     * Both flags start false, matching a masked field; each click switches the icon and
     * transformation, then flips its flag.
     */
    private boolean isPasswordShown;
    private boolean isResetPasswordShown;

    @Override
    public int getLayoutId() {
        return R.layout.activity_password_setting;
    }

    @Override
    public void init() {
        super.init();
        globalVariablesp = SharedPref.getInstance(context);
        // One request object is reused, and each passing validation overwrites its mobile, smscode
        // and password before sending.
        registerRequestModel = new RegisterRequestModel();
        registerPhone = getIntent().getStringExtra(RegisterActivity.REGISTER_PHONE);
        smsCode = getIntent().getStringExtra(RegisterActivity.SMSCODE);
    }

    @Override
    public void initView() {
        super.initView();
        toolbarLeftTitle.setVisibility(View.VISIBLE);
        // Limits typed characters to those myKeyListener accepts. That listener is a field
        // initializer, so it already exists when this runs.
        setPassword.setKeyListener(myKeyListener);
        resetPassword.setKeyListener(myKeyListener);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initListener() {
        super.initListener();
        toolbarLeftTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        passwordHideImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true flag means plain text is showing, so mask it again and show the hide
                // icon; otherwise switch to plain text.
                if (isPasswordShown) {
                    passwordHideImg.setImageResource(R.drawable.password_hide);
                    setPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordHideImg.setImageResource(R.drawable.password_show);
                    setPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                isPasswordShown = !isPasswordShown;
            }
        });
        setPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean empty = setPassword.getText().toString().isEmpty();
                // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
                // when the first character is typed or the last one deleted.
                passwordHideImg.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
            }
        });

        resetPasswordHideImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isResetPasswordShown) {
                    resetPasswordHideImg.setImageResource(R.drawable.password_hide);
                    resetPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    resetPasswordHideImg.setImageResource(R.drawable.password_show);
                    resetPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }

                isResetPasswordShown = !isResetPasswordShown;
            }
        });
        resetPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean empty = resetPassword.getText().toString().isEmpty();
                resetPasswordHideImg.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first failure: empty, fewer than 6
                // characters, empty confirmation, then mismatch. For example, "abc12" fails as too
                // short, and "abc123" with "abc124" fails as different.
                if (setPassword.getText().toString().isEmpty()) {
                    AppKit.ShowToast(context, R.string.password_isempty);
                } else if (setPassword.getText().toString().length() < 6) {
                    AppKit.ShowToast(context, R.string.password_tooshort);
                } else if (resetPassword.getText().toString().isEmpty()) {
                    AppKit.ShowToast(context, R.string.resetpassword_isempty);
                } else if (!setPassword.getText().toString().equals(resetPassword.getText().toString())) {
                    AppKit.ShowToast(context, R.string.password_different);
                } else {
                    // The request is filled only after every check passes, so it carries the
                    // current phone, code and checked password.
                    registerRequestModel.setMobile(registerPhone);
                    registerRequestModel.setSmscode(smsCode);
                    registerRequestModel.setPassword(setPassword.getText().toString());
                    registerSetPassword();
                }
            }
        });
    }

    /**
     * 注册 设置密码
     */
    private void registerSetPassword() {
        // Sends the filled request. A network failure only logs and shows a toast, leaving the
        // user on this screen to try again.
        NetApi.sendRegisterSetPassword(registerRequestModel, new JsonCallback<StateModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                Log.e("--passwordsetting--", "onFail: " + e.toString());
                AppKit.ShowToast(context, R.string.network_error);
            }

            @Override
            public void onResponse(StateModel response, int id) {
                // Any code other than success shows the server's message and keeps the user here.
                if (response.getCode().equals("success")) {
                    globalVariablesp.putString("mobile", registerPhone);
                    // The password is stored only when isRememberPassword is true; otherwise an
                    // empty string overwrites any saved password.
                    globalVariablesp.putString("password", globalVariablesp.getBoolean("isRememberPassword", false) ? setPassword.getText().toString() : "");
                    globalVariablesp.putString("userid", response.userid);

                    Intent intent = new Intent(context, LoginActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes the registration screens from the
                    // back stack, so back from login does not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } else {
                    AppKit.ShowToast(context, response.getMessage());
                }
            }
        });
    }

    NumberKeyListener myKeyListener = new NumberKeyListener() {
        @Override
        protected char[] getAcceptedChars() {
            // Only ASCII letters and digits are accepted, and any other character, such as a space
            // or a symbol, is dropped as it is typed.
            return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
        }

        @Override
        public int getInputType() {
            // Reports a text input class so the soft keyboard offers letters as well as digits.
            return InputType.TYPE_CLASS_TEXT;
        }
    };
}

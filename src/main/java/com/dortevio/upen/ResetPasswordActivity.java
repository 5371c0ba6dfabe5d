/*
 * Finishes password recovery by using the phone number and SMS code that ForgetPasswordActivity
 * passed as extras. The user enters a new password twice, and both values are submitted to the
 * server. init reads the extras and creates the request model, and initView limits both password
 * fields to ASCII letters and digits. initListener validates the input on the done button and lets
 * each field toggle between masked and plain text. On success the mobile number and userid are
 * stored in SharedPref, and the password is stored only when remember-password is set.
 * LoginActivity then opens as a fresh task.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.dortevio.upen.model.RegisterRequestModel;
import com.dortevio.upen.model.StateModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.utils.AppKit;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

import okhttp3.Call;

public class ResetPasswordActivity extends XActivity {


    @BindView(R.id.back_view)
    ImageView toolbarLeftTitle;
    @BindView(R.id.title_view)
    TextView toolbarMainTitle;
    @BindView(R.id.set_password)
    EditText editPassword;
    @BindView(R.id.reset_password)
    EditText reEditPassword;
    @BindView(R.id.password_hide_img)
    ImageView passHideImg;
    @BindView(R.id.password_hide_img2)
    ImageView passHideImg2;
    @BindView(R.id.done_button)
    Button doneButton;
    private SharedPref globalVariablesp;
    /**
     * Whether the first field currently shows plain text. It starts false, so the first tap on its
     * icon reveals the text.
     */
    private boolean isPasswordShown;
    private boolean isResetPasswordShown;
    /**
     * Taken from the previous screen's extras in init and sent unchanged with the new password;
     * each is null if its extra was not supplied.
     */
    private String resetPhone;
    private String smsCode;
    private RegisterRequestModel changePasswordModel;
    /**
     * Key listener shared by both password fields. Only A–Z, a–z and 0–9 are accepted, and any
     * other typed character is dropped. The TYPE_CLASS_TEXT input type asks for a text keyboard.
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


    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void init() {
        super.init();
        globalVariablesp = SharedPref.getInstance(context);
        changePasswordModel = new RegisterRequestModel();
        resetPhone = getIntent().getStringExtra(ForgetPasswordActivity.PHONENUMBER);
        smsCode = getIntent().getStringExtra(ForgetPasswordActivity.RESMS);
    }

    @Override
    public void initView() {

        super.initView();
        toolbarLeftTitle.setVisibility(View.VISIBLE);
        toolbarMainTitle.setText(R.string.reset_password);
        toolbarMainTitle.setVisibility(View.VISIBLE);
        // Both fields use the same listener instance, so the allowed character set is identical
        // for password and confirmation.
        editPassword.setKeyListener(myKeyListener);
        reEditPassword.setKeyListener(myKeyListener);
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
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: empty password, shorter than 6 characters, empty
                // confirmation, then mismatch. Only the first failure is shown; for example,
                // "abc12" fails the length check, and "abc123" with "abc124" fails the mismatch
                // check.
                if (editPassword.getText().toString().isEmpty()) {
                    AppKit.ShowToast(context, context.getResources().getString(R.string.password_isempty));
                } else if (editPassword.getText().toString().length() < 6) {
                    AppKit.ShowToast(context, context.getResources().getString(R.string.password_tooshort));
                } else if (reEditPassword.getText().toString().isEmpty()) {
                    AppKit.ShowToast(context, context.getResources().getString(R.string.resetpassword_isempty));
                } else if (!editPassword.getText().toString().equals(reEditPassword.getText().toString())) {
                    AppKit.ShowToast(context, context.getResources().getString(R.string.password_different));
                } else {
                    // The one model is reused; each valid tap overwrites all three fields before
                    // sending.
                    changePasswordModel.setMobile(resetPhone);
                    changePasswordModel.setPassword(editPassword.getText().toString());
                    changePasswordModel.setSmscode(smsCode);
                    changePasswordNeedSMSCode();
                }
            }
        });
        passHideImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the text is currently shown, it goes back to masking with the hide icon;
                // otherwise it is revealed with the show icon. The flag flips afterwards, so the
                // icon and the state stay in step.
                if (isPasswordShown) {
                    passHideImg.setImageResource(R.drawable.password_hide);
                    editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passHideImg.setImageResource(R.drawable.password_show);
                    editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                isPasswordShown = !isPasswordShown;
            }
        });

        editPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The toggle icon is shown only while the field has text.
                passHideImg.setVisibility(editPassword.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });

        // Same toggle for the confirmation field, with its own flag, so the two fields are
        // revealed independently.
        passHideImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isResetPasswordShown) {
                    passHideImg2.setImageResource(R.drawable.password_hide);
                    reEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passHideImg2.setImageResource(R.drawable.password_show);
                    reEditPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                isResetPasswordShown = !isResetPasswordShown;
            }
        });

        reEditPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                passHideImg2.setVisibility(reEditPassword.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });


    }

    /**
     * Submits the model. A network failure shows a generic error, and a non-"success" code shows
     * the server's message.
     */
    private void changePasswordNeedSMSCode() {
        NetApi.getChangePasswordNeedSMSCode(changePasswordModel, new JsonCallback<StateModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                AppKit.ShowToast(context, context.getResources().getString(R.string.network_error));
            }

            @Override
            public void onResponse(StateModel response, int id) {
                if (response.getCode().equals("success")) {
                    // The password is stored only if "isRememberPassword" is true (default false).
                    // Otherwise an empty string is written, which overwrites any previously stored
                    // password.
                    globalVariablesp.putString("mobile", resetPhone);
                    globalVariablesp.putString("password", globalVariablesp.getBoolean("isRememberPassword", false) ? editPassword.getText().toString() : "");
                    globalVariablesp.putString("userid", response.userid);
                    Intent intent = new Intent(context, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK discards the current task, so LoginActivity is left
                    // alone and Back cannot return to the recovery screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    AppKit.ShowToast(context, response.getMessage());
                }
            }
        });
    }
}

/*
 * Drives the first registration step: the user enters a phone number, requests an SMS code, types
 * the code, and the server checks it before the user moves on to setting a password. The two
 * request models created in init are filled by the listeners wired in initListener. sendSMSCode
 * and checkVerificationCode send those models and report problems as toasts. When the check
 * succeeds, the phone number and code go to PasswordSettingActivity under the REGISTER_PHONE and
 * SMSCODE extras.
 */
package com.dortevio.upen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.dortevio.upen.model.CheckCodeByUserModel;
import com.dortevio.upen.model.SendSMSCodeModel;
import com.dortevio.upen.model.SendSMSCodeReturnModel;
import com.dortevio.upen.model.StateModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.view.CountDownButton;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

import okhttp3.Call;

public class RegisterActivity extends XActivity {

    /**
     * Extra keys under which the verified phone number and SMS code are passed to
     * PasswordSettingActivity.
     */
    public static final String REGISTER_PHONE = "register_phone";
    public static final String SMSCODE = "SMSCode";

    @BindView(R.id.nextstep_button)
    Button nextStepButton;
    @BindView(R.id.register_phone)
    EditText registerPhone;
    @BindView(R.id.send_button)
    CountDownButton sendButton;
    @BindView(R.id.verification_code)
    EditText verificationCode;
    @BindView(R.id.agree_checkBox)
    CheckBox agreeCheckBox;
    @BindView(R.id.back_view)
    ImageView backView;
    @BindView(R.id.register_cancel_img)
    ImageView registerCancelImg;
    /**
     * Starts true and changes only when the checkbox is toggled, so the agreement check in the
     * next-step handler passes until the user unchecks the box.
     */
    private boolean isAgreeClauses = true;
    private CheckCodeByUserModel checkCodeByUserModel;
    private SendSMSCodeModel sendSMSCodeModel;
    private SharedPref globalVariablesp;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void init() {
        super.init();
        globalVariablesp = SharedPref.getInstance(context);
        sendSMSCodeModel = new SendSMSCodeModel();
        checkCodeByUserModel = new CheckCodeByUserModel();
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initListener() {
        super.initListener();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        registerCancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the TextWatcher below, which then hides this clear icon
                // again.
                registerPhone.setText(null);
            }
        });


        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only emptiness is checked; any non-empty text is sent as the mobile number.
                String phone = registerPhone.getText().toString();
                if (phone.isEmpty()) {
                    // The countdown stays off and the button stays clickable, so the user can tap
                    // again after correcting the field.
                    sendButton.setEnableCountDown(false);
                    sendButton.setClickable(true);
                    AppKit.ShowToast(context, R.string.username_isempty);
                } else {
                    // Enables the countdown and blocks further taps so a second request is not
                    // fired. The text stays grey until the countdown listener below sets it back
                    // to black.
                    sendButton.setEnableCountDown(true);
                    sendButton.setClickable(false);
                    sendButton.setTextColor(Color.LTGRAY);
                    sendSMSCodeModel.setMobile(registerPhone.getText().toString());
                    sendSMSCode();
                }
            }
        });

        registerPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear icon visible only while the field has text. INVISIBLE rather
                // than GONE keeps the layout from shifting.
                if (registerPhone.getText().toString().isEmpty()) {
                    registerCancelImg.setVisibility(View.INVISIBLE);
                } else {
                    registerCancelImg.setVisibility(View.VISIBLE);
                }
            }
        });

        // Restores the text colour that was greyed when a send started.
        sendButton.setOnCountDownTimerListener(new CountDownButton.OnCountDownTimerListener() {
            @Override
            public void onCountDownTimer() {
                sendButton.setTextColor(Color.BLACK);
            }
        });

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isAgreeClauses = isChecked;
            }
        });
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order (empty phone, then empty code, then unchecked
                // agreement), and only the first failure shows a toast. The fields are read at tap
                // time, so an edit made after the SMS was sent is what gets submitted.
                if (registerPhone.getText().toString().isEmpty()) {
                    AppKit.ShowToast(context, R.string.username_isempty);
                } else if (verificationCode.getText().toString().isEmpty()) {
                    AppKit.ShowToast(context, R.string.verificationcode_isempty);
                } else if (!isAgreeClauses) {
                    AppKit.ShowToast(context, R.string.clauses_tips);
                } else {
                    checkCodeByUserModel.setMobile(registerPhone.getText().toString());
                    checkCodeByUserModel.setSmscode(verificationCode.getText().toString());
                    checkVerificationCode();
                }
            }
        });

    }

    /**
     * The body is empty; the finish on back is done by the listener set on backView in
     * initListener.
     */
    @OnClick(R.id.back_view)
    public void onClick() {

    }

    /**
     * Sends the number stored in sendSMSCodeModel. A network failure shows a generic error. A
     * reply whose code is not "success" shows the server's message, and success shows nothing.
     */
    private void sendSMSCode() {
        NetApi.getSendSMSCode(sendSMSCodeModel, new JsonCallback<SendSMSCodeReturnModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                AppKit.ShowToast(context, R.string.network_error);
            }

            @Override
            public void onResponse(SendSMSCodeReturnModel response, int id) {
                if (!response.code.equals("success")) {
                    AppKit.ShowToast(context, response.message);
                }
            }
        });
    }

    /**
     * On "success" this opens PasswordSettingActivity with the phone and code read from the fields
     * at response time, not from the model. This activity is not finished, so Back returns here.
     * Any other code shows the server message.
     */
    private void checkVerificationCode() {
        NetApi.getCheckVerificationCode(checkCodeByUserModel, new JsonCallback<StateModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                AppKit.ShowToast(context, R.string.network_error);
            }

            @Override
            public void onResponse(StateModel response, int id) {

                if (response.getCode().equals("success")) {
                    Intent intent = new Intent(context, PasswordSettingActivity.class);
                    intent.putExtra(REGISTER_PHONE, registerPhone.getText().toString());
                    intent.putExtra(SMSCODE, verificationCode.getText().toString());
                    startActivity(intent);
                } else {
                    AppKit.ShowToast(context, response.getMessage());
                }
            }
        });
    }
}

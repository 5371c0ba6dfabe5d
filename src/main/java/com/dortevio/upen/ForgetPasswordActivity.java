/*
 * Drives the first step of a password reset. The user enters a phone number, asks the server to
 * text a verification code, then submits the number and code for checking. Both requests go
 * through NetApi with JsonCallback handlers. They reuse two request models that are created once
 * in init and refilled on each click. When the check returns code "success", the number and code
 * are passed to ResetPasswordActivity; any other answer shows the server's message as a toast.
 */
package com.dortevio.upen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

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

public class ForgetPasswordActivity extends XActivity {
    /**
     * Extra keys under which the phone number and the SMS code are put into the intent that starts
     * ResetPasswordActivity.
     */
    public static final String PHONENUMBER = "phoneNumber";
    public static final String RESMS = "resms";


    @BindView(R.id.back_view)
    ImageView toolbarLeftTitle;
    @BindView(R.id.title_view)
    TextView toolbarMainTitle;
    @BindView(R.id.reset_phone)
    EditText editPhone;
    @BindView(R.id.reset_cancel_img)
    ImageView cancelImg;
    @BindView(R.id.verification_code)
    EditText editCode;
    @BindView(R.id.send_button)
    CountDownButton sendButton;
    @BindView(R.id.nextstep_button)
    Button nextStepButton;
    /**
     * Request bodies are created in init and then mutated by the click handlers, so each send
     * overwrites the mobile and code values left by the previous attempt.
     */
    private SendSMSCodeModel sendSMSCodeModel;
    private CheckCodeByUserModel checkCodeByUserModel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void init() {
        super.init();

        sendSMSCodeModel = new SendSMSCodeModel();
        checkCodeByUserModel = new CheckCodeByUserModel();

    }

    @Override
    public void initView() {
        super.initView();
        toolbarLeftTitle.setVisibility(View.VISIBLE);
        toolbarMainTitle.setText(R.string.forget_password_title);
        toolbarMainTitle.setVisibility(View.VISIBLE);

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

        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the phone field holds text, so an empty field
                // never offers a clear action.
                if (editPhone.getText().toString().isEmpty()) {
                    cancelImg.setVisibility(View.INVISIBLE);
                } else {
                    cancelImg.setVisibility(View.VISIBLE);
                }
            }
        });

        cancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the text triggers afterTextChanged above, which hides this same icon
                // again.
                editPhone.setText(null);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no number the countdown is turned off and the button stays clickable, so
                // the user can retry after the toast. Otherwise the countdown is enabled, clicks
                // are blocked and the text turns light grey until onCountDownTimer restores black.
                if (editPhone.getText().toString().isEmpty()) {
                    sendButton.setEnableCountDown(false);
                    sendButton.setClickable(true);
                    AppKit.ShowToast(context, R.string.username_isempty);
                }else {
                     sendButton.setEnableCountDown(true);
                     sendButton.setClickable(false);
                     sendButton.setTextColor(Color.LTGRAY);
                     sendSMSCodeModel.setMobile(editPhone.getText().toString());
                     sendSMSCode();
                }


            }
        });

        sendButton.setOnCountDownTimerListener(new CountDownButton.OnCountDownTimerListener() {
            @Override
            public void onCountDownTimer() {
                // Undoes the light grey set by the send click once CountDownButton reports its
                // timer.
                sendButton.setTextColor(Color.BLACK);
            }
        });

        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone is validated before the code, so when both are empty only the phone
                // toast appears.
                if (editPhone.getText().toString().isEmpty()){
                    AppKit.ShowToast(context,R.string.username_isempty);
                }else if (editCode.getText().toString().isEmpty()){
                    AppKit.ShowToast(context,R.string.verificationcode_isempty);
                }else {
                    checkCodeByUserModel.setMobile(editPhone.getText().toString());
                    checkCodeByUserModel.setSmscode(editCode.getText().toString());
                    checkVerificationCode();
                }

            }
        });
    }
    /**
     * Posts the stored phone and code. A transport failure only shows the generic network toast
     * and keeps the user on this screen.
     */
    private void checkVerificationCode(){
        NetApi.getCheckVerificationCode(checkCodeByUserModel, new JsonCallback<StateModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                AppKit.ShowToast(context,R.string.network_error);
            }

            @Override
            public void onResponse(StateModel stateModel, int id) {
                // The match is on the exact string "success". The extras are read again from the
                // fields at response time, not from the request model, so edits made while the
                // request was in flight are what reach ResetPasswordActivity.
                if (stateModel.getCode().equals("success")){
                    Intent intent = new Intent(context,ResetPasswordActivity.class);
                    intent.putExtra(PHONENUMBER,editPhone.getText().toString());
                    intent.putExtra(RESMS,editCode.getText().toString());
                    startActivity(intent);
                }else{
                    AppKit.ShowToast(context,stateModel.getMessage());
                }
            }
        });
    }

    /**
     * Only a transport failure gives feedback, through the network error toast; the response body
     * is not inspected.
     */
    private void sendSMSCode(){
        NetApi.getSendSMSCode(sendSMSCodeModel, new JsonCallback<SendSMSCodeReturnModel>() {

            @Override
            public void onFail(Call call, Exception e, int id) {
                AppKit.ShowToast(context,R.string.network_error);
            }

            @Override
            public void onResponse(SendSMSCodeReturnModel sendMessageCode, int id) {
            }
        });
    }


}

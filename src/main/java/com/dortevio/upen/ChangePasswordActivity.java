/*
 * Lets a signed-in user change their password. Three fields take the old password, the new one and
 * a confirmation, and a key listener limits them to ASCII letters and digits. The confirm button
 * checks the fields in a fixed order. Only when every check passes does it fill the shared
 * ChangePassModel with the stored user id and both passwords and send it through NetApi. The
 * server's code decides the outcome: on success the saved password preference is rewritten and the
 * screen closes; otherwise a message is shown. Each field has an eye icon that toggles masking and
 * is hidden while the field is empty.
 */
package com.dortevio.upen;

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

import com.dortevio.upen.model.ChangePassModel;
import com.dortevio.upen.model.StateModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.utils.AppKit;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

import okhttp3.Call;

public class ChangePasswordActivity extends XActivity {

    @BindView(R.id.back_view)
    ImageView toolbarLeftTitle;
    @BindView(R.id.title_view)
    TextView toolbarMainTitle;
    @BindView(R.id.oldpass_edit)
    EditText editOldPass;
    @BindView(R.id.newpass_edit)
    EditText editNewPass;
    @BindView(R.id.newpass_reedit)
    EditText reEditNewPass;
    @BindView(R.id.confirm_button)
    Button confirmButton;
    @BindView(R.id.pass_hide1)
    ImageView passHideImg1;
    @BindView(R.id.pass_hide2)
    ImageView passHideImg2;
    @BindView(R.id.pass_hide3)
    ImageView passHideImg3;

    /**
     * Created once in init and reused; each confirm that passes the checks overwrites its userid,
     * oldpass and newpass before sending.
     */
    private ChangePassModel changePassModel;
    /**
     * Read for the user id and the remember-password flag, and written when the change succeeds,
     * so it must be set before any listener fires.
     */
    private SharedPref globalVariablesp;
    /**
     * These three flags start false, meaning masked, and each tracks whether its field shows plain
     * text; the icon handlers flip them after applying the new state.
     */
    private boolean isPasswordShown1;
    private boolean isPasswordShown2;
    private boolean isPasswordShown3;

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    // "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    NumberKeyListener myKeyListener = new NumberKeyListener() {
        // The listener filters out any typed character not in this array, so spaces, punctuation
        // and other letters never reach the fields.
        @Override
        protected char[] getAcceptedChars() {
            return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
        }

        @Override
        public int getInputType() {
            // Reporting a text class makes the keyboard offer a letter layout even though the
            // listener type is NumberKeyListener.
            return InputType.TYPE_CLASS_TEXT;
        }

    };

    @Override
    public void init() {
        super.init();
        changePassModel = new ChangePassModel();
        globalVariablesp= SharedPref.getInstance(context);

        // One listener instance serves all three fields; it holds no per-field state, so sharing
        // it is harmless.
        editOldPass.setKeyListener(myKeyListener);
        editNewPass.setKeyListener(myKeyListener);
        reEditNewPass.setKeyListener(myKeyListener);
    }

    @Override
    public void initView() {
        super.initView();
        toolbarLeftTitle.setVisibility(View.VISIBLE);
        toolbarMainTitle.setText(R.string.change_password);
        toolbarMainTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {
        super.initListener();
        toolbarLeftTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run top-down and stop at the first failure, so one toast appears per
                // tap; e.g. old "abc", new "12345", confirm "" stops at the length check (5 < 6)
                // and never reaches the empty-confirm check.
                if (editOldPass.getText().toString().isEmpty()) {
                    AppKit.ShowToast(context, context.getResources().getString(R.string.hint_oldpass));
                } else if (editNewPass.getText().toString().isEmpty()) {
                    AppKit.ShowToast(context, context.getResources().getString(R.string.password_isempty));
                } else if (editNewPass.getText().toString().length() < 6) {
                    AppKit.ShowToast(context, context.getResources().getString(R.string.password_tooshort));
                } else if (reEditNewPass.getText().toString().isEmpty()) {
                    AppKit.ShowToast(context, context.getResources().getString(R.string.resetpassword_isempty));
                } else if (!reEditNewPass.getText().toString().equals(editNewPass.getText().toString())) {
                    AppKit.ShowToast(context, context.getResources().getString(R.string.password_different));
                } else {
                    // If no user id is stored, the empty default is sent as the userid.
                    changePassModel.userid = globalVariablesp.getString("userid","");
                    changePassModel.oldpass = editOldPass.getText().toString();
                    changePassModel.newpass = editNewPass.getText().toString();

                    // Each tap that passes the checks sends a new request.
                    changePasswordRequest();

                }
            }
        });

        passHideImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When plain text is showing, the field returns to dots and the closed-eye icon;
                // otherwise HideReturnsTransformationMethod shows the characters. The flag is
                // flipped afterwards so it matches what is now displayed.
                if (isPasswordShown1) {
                    passHideImg1.setImageResource(R.drawable.password_hide);
                    editOldPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passHideImg1.setImageResource(R.drawable.password_show);
                    editOldPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                isPasswordShown1=!isPasswordShown1;
            }
        });

        editOldPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE keeps the icon's space in the layout; the masking state and its flag
                // are left as they were when the field is emptied.
                if (editOldPass.getText().toString().isEmpty()) {
                    passHideImg1.setVisibility(View.INVISIBLE);
                } else {
                    passHideImg1.setVisibility(View.VISIBLE);
                }
            }
        });

        passHideImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as for the old-password field, applied to the new-password field.
                if (isPasswordShown2) {
                    passHideImg2.setImageResource(R.drawable.password_hide);
                    editNewPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passHideImg2.setImageResource(R.drawable.password_show);
                    editNewPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                isPasswordShown2=!isPasswordShown2;
            }
        });

        editNewPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same visibility rule as the old-password field.
                if (editNewPass.getText().toString().isEmpty()) {
                    passHideImg2.setVisibility(View.INVISIBLE);
                } else {
                    passHideImg2.setVisibility(View.VISIBLE);
                }
            }
        });

        passHideImg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle, applied to the confirmation field.
                if (isPasswordShown3) {
                    passHideImg3.setImageResource(R.drawable.password_hide);
                    reEditNewPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passHideImg3.setImageResource(R.drawable.password_show);
                    reEditNewPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                isPasswordShown3=!isPasswordShown3;
            }
        });

        reEditNewPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same visibility rule, for the confirmation field.
                if (reEditNewPass.getText().toString().isEmpty()) {
                    passHideImg3.setVisibility(View.INVISIBLE);
                } else {
                    passHideImg3.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        // This layout must contain every id that the view binding looks up, or binding fails.
        return R.layout.activity_change_password;
    }

    private void changePasswordRequest() {
        NetApi.CheckChangePassword(changePassModel, new JsonCallback<StateModel>() {

            @Override
            public void onFail(Call call, Exception e, int id) {
                // The fields keep their contents, so the user can tap confirm again.
                AppKit.ShowToast(context, context.getResources().getString(R.string.network_error));
            }

            @Override
            public void onResponse(StateModel response, int id) {
                // Only the exact code "success" counts as success; any other code shows the
                // server's own message and keeps the screen open.
                if (response.getCode().equals("success")) {
                    AppKit.ShowToast(context, context.getResources().getString(R.string.changePass_success));
                    // The saved password becomes the new one only if the remember flag is true;
                    // otherwise it is set to an empty string, so the old password is never left
                    // stored.
                    globalVariablesp.putString("password", globalVariablesp.getBoolean("isRememberPassword", false) ? editNewPass.getText().toString() : "");
                    finish();
                } else
                    AppKit.ShowToast(context, response.getMessage());
            }
        });
    }

}

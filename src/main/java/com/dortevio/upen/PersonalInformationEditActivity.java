/*
 * Edits a short name that accepts only Chinese characters, up to 4 of them, in one of two modes
 * chosen by the int TITLE extra. If TITLE equals R.string.device_information, the trimmed text
 * goes back to the caller as a result under CONTENT. Otherwise the text is sent to the server as
 * the user's nickname and, on success, copied into AccountManager before the screen closes.
 */
package com.dortevio.upen;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.dortevio.upen.model.EditUserInfoModel;
import com.dortevio.upen.model.StateModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.tools.AccountManager;
import com.dortevio.upen.utils.AppKit;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

import okhttp3.Call;

public class PersonalInformationEditActivity extends XActivity {

    @BindView(R.id.back_view)
    ImageView toolbarLeftTitle;
    @BindView(R.id.title_view)
    TextView toolbarMainTitle;
    @BindView(R.id.name_edit)
    EditText editName;
    @BindView(R.id.confirm_button)
    Button confirmButton;
    private SharedPref globalVariablesp;
    private EditUserInfoModel editUserInfoModel;
    private Intent intent;
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    private int title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_information_edit;
    }

    @Override
    public void init() {
        super.init();
        intent = this.getIntent();
        intent.getStringExtra(CONTENT);
        // A missing extra gives -1, which never equals a resource id, so that case takes the
        // nickname branch.
        title = intent.getIntExtra(TITLE, -1);
        editUserInfoModel = new EditUserInfoModel();
        globalVariablesp = SharedPref.getInstance(context);
        //只能输入中文，且长度不超过4
        editName.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(4)});
    }

    @Override
    public void initView() {
        super.initView();
        toolbarLeftTitle.setVisibility(View.VISIBLE);
        toolbarMainTitle.setText(R.string.baby_name);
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
            public void onClick(View v) {
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check runs before either mode, so neither the result nor the request
                // is ever built from an empty field.
                if(editName.getText().toString().isEmpty()){
                    AppKit.ShowToast(context,context.getResources().getString(R.string.null_content));
                }else if (title == R.string.device_information) {
                    modifyInfo();
                } else {
                    editUserInfoModel.userid = globalVariablesp.getString("userid", "");
                    // The nickname is read when the button is clicked, not when the text changes.
                    editUserInfoModel.type = 1;
                    editUserInfoModel.nickname = editName.getText().toString();
                    EditUserInfo();
                }
            }
        });
    }

    private void EditUserInfo() {
        NetApi.EditUserInfo(editUserInfoModel, new JsonCallback<StateModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                AppKit.ShowToast(context, context.getResources().getString(R.string.network_error));
            }

            @Override
            public void onResponse(StateModel response, int id) {
                if (response.getCode().equals("success")) {
                    AppKit.ShowToast(context, context.getResources().getString(R.string.change_success));
                    // AccountManager is updated here too, so the nickname is current even before
                    // the previous screen's refetch in onResume completes.
                    AccountManager.getInstance().AccountNickName = editName.getText().toString();
                    finish();
                } else {
                    AppKit.ShowToast(context, context.getResources().getString(R.string.change_fail));
                }
            }
        });
    }

    private void modifyInfo() {
        String editNameStr = editName.getText().toString().trim();
        // The launching intent is reused as the result data.
        intent.putExtra(CONTENT, editNameStr);
        // The caller must test for result code 200, not RESULT_OK.
        setResult(200, intent);
        finish();
    }

    /**
     * 只能输入中文
     */
    InputFilter filter = new InputFilter() {
        // Returning "" drops the whole inserted range if any one of its characters fails the
        // check. For example, pasting "中a" inserts nothing and shows the hint toast. Returning
        // null keeps the input as typed.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!AppKit.isChinese(source.charAt(i))) {
                    AppKit.ShowToast(context, R.string.hint_editName);
                    return "";
                }
            }
            return null;
        }
    };
}

/*
 * Shows an explanation of restoring factory settings, with three phrases highlighted in black, and
 * sends a restore command for the device in the "pcode" pref. The back title closes the screen,
 * and the button sends the request with a progress view shown until a reply or failure arrives,
 * followed by a toast.
 */
package com.dortevio.upen;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.dortevio.upen.model.StateModel;
import com.dortevio.upen.model.RecoverSetRequestModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.view.ProgressView;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

import okhttp3.Call;

public class RecoverSetActivity extends XActivity {


    @BindView(R.id.recover_btn)
    Button recover_btn;
    @BindView(R.id.lt_main_title_left)
    TextView ltMainTitleLeft;
    @BindView(R.id.lt_main_title)
    TextView ltMainTitle;
    @BindView(R.id.recover_content_tv)
    TextView recover_content_tv;

    public static final String Mark = "RecoverSetActivity";
    private ProgressView progressView;

    private SharedPref globalVariablesp;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recover_set;
    }

    @Override
    public void init() {
        super.init();
        globalVariablesp = SharedPref.getInstance(context);
        // One progress view is created here and reused for every send.
        progressView = new ProgressView(context);
    }

    @Override
    public void initView() {
        ltMainTitle.setText(R.string.baby_recover_recover);
        ltMainTitle.setVisibility(View.VISIBLE);
        ltMainTitleLeft.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String add1 = getResources().getString(R.string.baby_recover_add1);
        String add2 = getResources().getString(R.string.baby_recover_add2);
        String add3 = getResources().getString(R.string.baby_recover_add3);
        String format = getResources().getString(R.string.baby_recover_content);
        // The template must hold three %s placeholders, which take add1, add2 and add3 in that
        // order.
        String text = String.format(format, add1, add2, add3);
        //设置彩色（变色）
        int add1Index = text.indexOf(add1);
        int add2Index = text.indexOf(add2);
        int add3Index = text.indexOf(add3);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
        // With EXCLUSIVE_INCLUSIVE, text inserted at the end of a span takes its color, and text
        // inserted at its start does not.
        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_black)), add1Index, add1Index + add1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_black)), add2Index, add2Index + add2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_black)), add3Index, add3Index + add3.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        recover_content_tv.setText(stringBuilder);
    }

    /**
     * One handler serves both ids, and it branches on the id of the clicked view.
     */
    @OnClick({R.id.lt_main_title_left, R.id.recover_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lt_main_title_left: //退出
                finish();
                break;
            case R.id.recover_btn:
                SendCommand();
                break;
        }
    }

    /**
     * 发送出厂指令
     */
    private void SendCommand() {
        progressView.show();
        RecoverSetRequestModel recoverSetRequestModel = new RecoverSetRequestModel();
        // The device comes from the stored "pcode" and the user from AppKit, so this screen needs
        // no extras.
        recoverSetRequestModel.pcode = globalVariablesp.getString("pcode", "");
        recoverSetRequestModel.userid = AppKit.getUserId(context);
        NetApi.recoverSetCommand(recoverSetRequestModel, new JsonCallback<StateModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                progressView.hide();
                AppKit.ShowToast(context, getString(R.string.recover_send_fail));
            }

            @Override
            public void onResponse(StateModel response, int id) {
                progressView.hide();
                // Only a non-null response with code "success" shows the success toast. Any other
                // reply shows the server message after the prefix "恢复结果：", which means "restore
                // result".
                if (response != null && response.getCode().equals("success")) {
                    AppKit.ShowToast(context, getString(R.string.app_SendSuccess));
                } else {
                    AppKit.ShowToast(context, "恢复结果：" + response.getMessage());
                }
            }
        });
    }
}

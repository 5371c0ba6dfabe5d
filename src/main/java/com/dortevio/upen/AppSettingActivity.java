/*
 * Settings screen that shows a titled toolbar with a back control and a sign-out button, and sends
 * taps on its other rows to further screens or an update check. init creates the shared-preference
 * handle and update helper that the click handlers later use. Sign-out updates stored login flags
 * and restarts at the login screen in a fresh task.
 */
package com.dortevio.upen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.BDAutoUpdateUtil;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

public class AppSettingActivity extends XActivity {


    @BindView(R.id.lt_main_title)
    TextView toolbarMainTitle;
    @BindView(R.id.lt_main_title_left)
    TextView toolbarLeftTitle;
    private BDAutoUpdateUtil bdAutoUpdateUtil;
    private SharedPref globalVariablesp;
    @BindView(R.id.signout_tv)
    Button signoutTv;

    @Override
    public void init() {
        super.init();
        globalVariablesp = SharedPref.getInstance(context);
        bdAutoUpdateUtil = new BDAutoUpdateUtil();

    }

    @Override
    public void initData(final Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_setting;
    }

    @Override
    public void initView() {

        super.initView();


        // 显示退出登录按钮
        signoutTv.setVisibility(View.VISIBLE);

        // 初始化显示标题
        toolbarLeftTitle.setVisibility(View.VISIBLE);

        toolbarMainTitle.setText(R.string.setting_title);
        toolbarMainTitle.setVisibility(View.VISIBLE);

    }

    @Override
    public void initListener() {

        super.initListener();

        toolbarLeftTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only finishes this activity, returning to whatever screen opened it.
                finish();
            }
        });

        signoutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LoginActivity.class);
                // Writes back the stored remember-password value, so an existing choice is kept;
                // if the key is absent, false is stored.
                globalVariablesp.putBoolean("isRememberPassword", globalVariablesp.getBoolean("isRememberPassword", false));
                // Clears the stored login state.
                globalVariablesp.putBoolean("loginSuccess", false);
                // NEW_TASK with CLEAR_TASK discards this activity and the rest of its task, so
                // pressing back on the login screen cannot return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * One handler serves all four rows; the switch picks the action by the tapped view's id.
     */
    @OnClick({R.id.clauses_tv, R.id.about_tv, R.id.personal_info_tv, R.id.app_upgrade_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clauses_tv:
                AppKit.startNewActivity(context, ClausesActivity.class);
                break;
            case R.id.about_tv:
                AppKit.startNewActivity(context, AboutActivity.class);
                break;
            case R.id.personal_info_tv:
                AppKit.startNewActivity(context, PersonalInformationActivity.class);
                break;
            case R.id.app_upgrade_tv:
                // Runs the update check through the helper created in init.
                bdAutoUpdateUtil.bDAutoUpdate(context);
                break;
        }
    }
}

/*
 * Shows the pen's firmware version state and lets the user request an upgrade. The version-check
 * result arrives as a serializable intent extra, which init reads once and initView then uses. If
 * it says an update is needed, the upgrade panel, warning and button are shown with the new
 * version, description and size; otherwise only the no-upgrade panel is shown. Tapping the update
 * button posts the user id to the server. On success or on network failure it returns a boolean
 * result to the caller and closes.
 */
package com.dortevio.upen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.dortevio.upen.model.StateModel;
import com.dortevio.upen.model.VersionInfoRequestModel;
import com.dortevio.upen.model.VersionInfoResponseModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.view.ProgressView;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

import okhttp3.Call;

public class FirmwareUpgradeActivity extends XActivity {

    /**
     * Result code that setActivityResult uses for every outcome; the caller tells success from
     * failure by the boolean update_result extra, not by this code.
     */
    public static final int UPDATE_RESULT_CODE = 5000;
    @BindView(R.id.lt_main_title_left)
    TextView ltMainTitleLeft;
    @BindView(R.id.lt_main_title)
    TextView ltMainTitle;
    @BindView(R.id.fu_current_version_tv)
    TextView mCurrent_version_tv;
    @BindView(R.id.fu_noupgrade_tv)
    TextView mEmptyTv;
    @BindView(R.id.fu_hasupgrade_layout)
    LinearLayout mUpgrade_layout;
    @BindView(R.id.fu_noupgrade_layout)
    FrameLayout mNoUpgradeLayout;
    @BindView(R.id.fu_newupgradeversion_tv)
    TextView mNewUpgradeVersionTv;
    @BindView(R.id.fu_newupgradecontent_tv)
    TextView mNewUpgradeContentTv;
    @BindView(R.id.fu_newupgradesize_tv)
    TextView mNewUpgradeSizeTv;
    @BindView(R.id.fu_upgradewarning_tv)
    TextView mUpgradeWarningTv;
    @BindView(R.id.fu_update_btn)
    Button mUpdateBtn;
    private SharedPref globalVariablesp;
    private ProgressView progressView;
    /**
     * Null when the activity was started without the fu_data extra; every read below checks for
     * that and falls back to the no-upgrade layout and empty texts.
     */
    private VersionInfoResponseModel mCheckNewVersionResult = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_firmware_upgrade;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void init() {
        super.init();
        globalVariablesp = SharedPref.getInstance(context);
        progressView = new ProgressView(context);
        if (getIntent() != null) {
            // The cast throws ClassCastException if fu_data holds any other Serializable type; a
            // missing extra simply leaves the field null.
            mCheckNewVersionResult = (VersionInfoResponseModel) getIntent().getSerializableExtra("fu_data");
        }
    }

    @Override
    public void initView() {
        super.initView();
        ltMainTitle.setText(R.string.firmware_upgrade_title);
        ltMainTitle.setVisibility(View.VISIBLE);
        ltMainTitleLeft.setVisibility(View.VISIBLE);
        // This visibility switch and the detail block below both depend on init having filled
        // mCheckNewVersionResult; a null result or IsNeedUpdate false shows the no-upgrade panel.
        if (mCheckNewVersionResult != null && mCheckNewVersionResult.IsNeedUpdate) {
            mNoUpgradeLayout.setVisibility(View.GONE);
            mUpgrade_layout.setVisibility(View.VISIBLE);
            mUpgradeWarningTv.setVisibility(View.VISIBLE);
            mUpdateBtn.setVisibility(View.VISIBLE);
        } else {
            mNoUpgradeLayout.setVisibility(View.VISIBLE);
            mUpgrade_layout.setVisibility(View.GONE);
            mUpgradeWarningTv.setVisibility(View.GONE);
            mUpdateBtn.setVisibility(View.GONE);
        }

        // Falls back to an empty string when the result, its data or data.v8711 is missing, so the
        // format call always gets a non-null argument. For example, a data.v8711 of "1.0.3" is
        // formatted into the current-version text, while a null data gives an empty version.
        String currentVersion = mCheckNewVersionResult != null && mCheckNewVersionResult.data != null && !TextUtils.isEmpty(mCheckNewVersionResult.data.v8711) ? mCheckNewVersionResult.data.v8711 : "";
        String currentVersionText = String.format(getResources().getString(R.string.firmware_upgrade_currentversion), currentVersion);
        mCurrent_version_tv.setText(currentVersionText);

        if (mCheckNewVersionResult != null && mCheckNewVersionResult.IsNeedUpdate) {
            String newVersion = "";
            String newVersionContent = "";
            String newVersionSize = "";
            // With data absent, all three strings stay empty, so the upgrade panel still appears
            // with a blank version, description and size.
            if (mCheckNewVersionResult.data != null) {
                newVersion = TextUtils.isEmpty(mCheckNewVersionResult.data.v8711new) ? "" : mCheckNewVersionResult.data.v8711new;
                newVersionContent = TextUtils.isEmpty(mCheckNewVersionResult.data.v8711Desc) ? "" : mCheckNewVersionResult.data.v8711Desc;
                newVersionSize = mCheckNewVersionResult.data.v8711Size;
            }

            String newVersionText = String.format(getResources().getString(R.string.firmware_upgrade_newversion), newVersion);
            mNewUpgradeVersionTv.setText(newVersionText);

            mNewUpgradeContentTv.setText(newVersionContent);

            String newVersionSizeText = String.format(getResources().getString(R.string.firmware_upgrade_size), newVersionSize);
            mNewUpgradeSizeTv.setText(newVersionSizeText);

        }

    }

    @OnClick({R.id.fu_update_btn, R.id.lt_main_title_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fu_update_btn:
                // Both callbacks hide the progress view, so each way out of the request clears it.
                progressView.show();
                VersionInfoRequestModel versionInfoRequestModel = new VersionInfoRequestModel();
                versionInfoRequestModel.userid = AppKit.getUserId(context);
                // Only the user id is sent; the request carries nothing from the version result
                // read from the intent.
                NetApi.updateVersionInfo(versionInfoRequestModel, new JsonCallback<StateModel>() {

                    @Override
                    public void onFail(Call call, Exception e, int id) {
                        progressView.hide();
                        // A network failure is still reported back as update_result false and
                        // closes the screen.
                        setActivityResult(false);
                    }

                    @Override
                    public void onResponse(StateModel response, int id) {
                        progressView.hide();
                        // A null response or any code other than success keeps the activity open
                        // with no result set; when a response exists, its message is shown as a
                        // toast.
                        if (response == null || (!response.getCode().equals("success"))) {
                            if (response != null) {
                                AppKit.ShowToast(context, response.getMessage());
                            }
                        } else {
                            // Only the exact code string success reports true.
                            setActivityResult(true);
                        }

                    }
                });
                break;
            case R.id.lt_main_title_left:
                // The back title finishes without calling setResult, so the caller receives the
                // default canceled result with no update_result extra.
                finish();
                break;

        }
    }

    /**
     * Packs the outcome into update_result, sets it under UPDATE_RESULT_CODE and then finishes, so
     * it is the last step of any path that calls it.
     */
    private void setActivityResult(boolean result) {
        Intent intent = new Intent();
        intent.putExtra("update_result", result);
        setResult(UPDATE_RESULT_CODE, intent);
        finish();
    }

}

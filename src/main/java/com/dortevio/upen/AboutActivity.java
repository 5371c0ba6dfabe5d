/*
 * Shows the installed app's version name through the about_version string, and the back view
 * closes the screen. It fills the XActivity hooks: getLayoutId supplies the layout, initView reads
 * the version, and initListener wires the back button.
 */
package com.dortevio.upen;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

/**
 * About the app: its name and installed version.
 */
public class AboutActivity extends XActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        super.initView();
        // The empty default stays if the package lookup fails, so the screen then shows the string
        // with an empty version.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.version_tv)).setText(getString(R.string.about_version, version));
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }
}

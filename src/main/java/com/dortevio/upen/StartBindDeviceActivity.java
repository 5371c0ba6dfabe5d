/*
 * Intermediate device-binding screen that carries the Wi‑Fi name, password and type from
 * WifiConfigureActivity's extras through to BindDeviceActivity. init reads the three extras once,
 * and the next button forwards them unchanged.
 */
package com.dortevio.upen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

public class StartBindDeviceActivity extends XActivity {
    @BindView(R.id.note)
    TextView note;
    @BindView(R.id.next_btn)
    Button nextBtn;
    @BindView(R.id.back_view)
    ImageView backView;
    /**
     * Each value is null if the matching extra was absent, and is forwarded as is.
     */
    private String type;
    private String name;
    private String password;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    @Override
    public void init() {
        super.init();
        Intent intent = getIntent();
        name = intent.getStringExtra(WifiConfigureActivity.WIFI_NAME);
        password = intent.getStringExtra(WifiConfigureActivity.WIFI_PASSWORD);
        type = intent.getStringExtra(WifiConfigureActivity.INTENT_TYPE);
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
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BindDeviceActivity.class);
                // These keys are literal strings and differ from the WifiConfigureActivity
                // constants read in init, so BindDeviceActivity must read exactly "name",
                // "password" and "intent_type".
                intent.putExtra("name", name);
                intent.putExtra("password", password);
                intent.putExtra("intent_type", type);
                startActivity(intent);
            }
        });

    }
}

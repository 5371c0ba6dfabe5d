/*
 * Second step of the Bluetooth setup guide: it shows a partly colored instruction built from HTML
 * font markup, and its done button opens the connection screen. initData is empty; the text is set
 * in initView after the base setup.
 */
package com.dortevio.upen;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.OnClick;

import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

public class BLSetStep2Activity extends XActivity {

    @OnClick(R.id.done)
    public void next(){
        startActivity(new Intent(this,BLConnectActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_blset_step2;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        super.initView();
        initTextView();
    }

    /**
     * Html.fromHtml turns the font tag into a colored span on the TextView.
     */
    private void initTextView() {
        TextView tv = findViewById(R.id.t2);
        tv.setText(Html.fromHtml("请<font color='#f96f2c'>同时按住</font>MP3键和语聊键打开笔端蓝牙"));
    }
}

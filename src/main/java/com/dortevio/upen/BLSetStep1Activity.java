/*
 * First step of the Bluetooth setup guide: it shows an instruction with part of the text colored
 * through HTML font markup, and its next button opens the second step. initData is empty; the text
 * is set in initView after the base setup.
 */
package com.dortevio.upen;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.OnClick;

import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

public class BLSetStep1Activity extends XActivity {


    @OnClick(R.id.next)
    public void next(){
        startActivity(new Intent(this,BLSetStep2Activity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_blset_step1;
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
        tv.setText(Html.fromHtml("请在手机<font color='#f96f2c'>设置-蓝牙</font>中打开蓝牙"));
    }


}

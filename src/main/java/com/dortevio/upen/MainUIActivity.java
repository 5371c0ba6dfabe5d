package com.dortevio.upen;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.upen.view.BatteryView;
import com.dortevio.upen.view.MyRecyclerView;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;
import com.youth.banner.Banner;

/**
 * Main screen: the current pen, the drawer with the pen list and menu, and the entries to the other screens.
 */
public class MainUIActivity extends XActivity {
    ImageView imgHead;
    ImageView linemark_iv;
    BatteryView mBatteryView;
    ImageView bluetoothView;
    Banner mBanner;
    DrawerLayout mDrawerLayout;
    MyRecyclerView deviceList;
    ListView settingList;
    TextView appSetting;
    View leftDrawer;
    TextView resourceDemand;
    RecyclerView resourceDemainContent;
    TextView textBookDownload;
    RecyclerView textBookDownLoadContent;
    TextView bookDownload;
    RecyclerView bookDownLoadContent;
    TextView otherResource;
    RecyclerView otherResourceContent;
    ImageView mWechat;
    ImageView unreadMessageDot;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_ui;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    public void onViewClicked(View view) {
    }
}

/*
 * Connects the main screen's widgets and click handling to a MainUIActivity. The constructor finds
 * each widget under a root view and stores most of them in activity fields. For seven of them it
 * installs a debouncing click listener that forwards every click to the activity's single
 * onViewClicked method, which must tell the sources apart by the clicked view. Those seven views
 * are also kept in private fields so that unbind can detach their listeners after it nulls the
 * activity fields. unbind can run only once per binding.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortevio.upen.view.BatteryView;
import com.dortevio.upen.view.MyRecyclerView;
import com.youth.banner.Banner;

public class MainUIActivity_ViewBinding implements Unbinder {
    private MainUIActivity target;

    /**
     * Each of these holds one view that was given a click listener, kept only so unbind can remove
     * it. Four of them have no matching activity field, so this is their only stored reference.
     */
    private View view7f09012d;
    private View view7f090110;
    private View view7f09003d;
    private View view7f0901ab;
    private View view7f0901f5;
    private View view7f0902f4;
    private View view7f09002b;

    /**
     * With no root given, the window's decor view is searched, so the activity's content must
     * already be set.
     */
    public MainUIActivity_ViewBinding(MainUIActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final so the anonymous listeners below can capture it. They hold the activity
     * directly, not through this.target, which is why unbind has to detach them as well as clear
     * this.target.
     */
    public MainUIActivity_ViewBinding(final MainUIActivity target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the listener. The description names both, so the
        // error for a missing view says what needed it, and castView then checks the type
        // separately.
        view = Utils.findRequiredView(source, R.id.img_mainui_head, "field 'imgHead' and method 'onViewClicked'");
        target.imgHead = Utils.castView(view, R.id.img_mainui_head, "field 'imgHead'", ImageView.class);
        view7f09012d = view;
        // The debouncing listener drops a repeat click that arrives in quick succession, so a
        // double tap does not reach onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The clicked view itself is passed on; this is the only information onViewClicked
                // gets about which of the seven views fired.
                target.onViewClicked(clicked);
            }
        });
        // Views bound without a listener need no private field, because unbind only has to null
        // the activity field.
        target.linemark_iv = Utils.findRequiredViewAsType(source, R.id.linemark_iv, "field 'linemark_iv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.horizontalBattery, "field 'mBatteryView' and method 'onViewClicked'");
        target.mBatteryView = Utils.castView(view, R.id.horizontalBattery, "field 'mBatteryView'", BatteryView.class);
        view7f090110 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.bluetoothView = Utils.findRequiredViewAsType(source, R.id.bluetooth_view, "field 'bluetoothView'", ImageView.class);
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.left_drawerlayout, "field 'mDrawerLayout'", DrawerLayout.class);
        // The type check requires this id to be a MyRecyclerView in the layout; a plain
        // RecyclerView there would fail binding.
        target.deviceList = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'deviceList'", MyRecyclerView.class);
        target.settingList = Utils.findRequiredViewAsType(source, R.id.setting_list, "field 'settingList'", ListView.class);
        view = Utils.findRequiredView(source, R.id.app_setting_tv, "field 'appSetting' and method 'onViewClicked'");
        target.appSetting = Utils.castView(view, R.id.app_setting_tv, "field 'appSetting'", TextView.class);
        view7f09003d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Bound with no type check, so any view type with this id is accepted and stored as a
        // plain View.
        target.leftDrawer = Utils.findRequiredView(source, R.id.left_drawer, "field 'leftDrawer'");
        target.resourceDemand = Utils.findRequiredViewAsType(source, R.id.mainui_ResourceDemand, "field 'resourceDemand'", TextView.class);
        target.resourceDemandContent = Utils.findRequiredViewAsType(source, R.id.mainui_ResourceDemand_content, "field 'resourceDemandContent'", RecyclerView.class);
        target.textBookDownload = Utils.findRequiredViewAsType(source, R.id.mainui_textbookdownload, "field 'textBookDownload'", TextView.class);
        target.textBookDownLoadContent = Utils.findRequiredViewAsType(source, R.id.mainui_textbookdownload_content, "field 'textBookDownLoadContent'", RecyclerView.class);
        target.bookDownload = Utils.findRequiredViewAsType(source, R.id.mainui_bookdownload, "field 'bookDownload'", TextView.class);
        target.bookDownLoadContent = Utils.findRequiredViewAsType(source, R.id.mainui_bookdownload_content, "field 'bookDownLoadContent'", RecyclerView.class);
        target.otherResource = Utils.findRequiredViewAsType(source, R.id.mainui_otherResource, "field 'otherResource'", TextView.class);
        target.otherResourceContent = Utils.findRequiredViewAsType(source, R.id.mainui_otherResource_content, "field 'otherResourceContent'", RecyclerView.class);
        target.mWechat = Utils.findRequiredViewAsType(source, R.id.red_dot_img, "field 'mWechat'", ImageView.class);
        target.unreadMessageDot = Utils.findRequiredViewAsType(source, R.id.red_dot_img1, "field 'unreadMessageDot'", ImageView.class);
        // This and the next three views are bound for clicks only, with no activity field.
        view = Utils.findRequiredView(source, R.id.morn_even_listening_tv, "method 'onViewClicked'");
        view7f0901ab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.record_monitor_tv, "method 'onViewClicked'");
        view7f0901f5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.wechat_tv, "method 'onViewClicked'");
        view7f0902f4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_device_icon, "method 'onViewClicked'");
        view7f09002b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        MainUIActivity target = this.target;
        // Fails on a repeated call, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // These are the same twenty fields the constructor sets, in the same order.
        target.imgHead = null;
        target.linemark_iv = null;
        target.mBatteryView = null;
        target.bluetoothView = null;
        target.mBanner = null;
        target.mDrawerLayout = null;
        target.deviceList = null;
        target.settingList = null;
        target.appSetting = null;
        target.leftDrawer = null;
        target.resourceDemand = null;
        target.resourceDemandContent = null;
        target.textBookDownload = null;
        target.textBookDownLoadContent = null;
        target.bookDownload = null;
        target.bookDownLoadContent = null;
        target.otherResource = null;
        target.otherResourceContent = null;
        target.mWechat = null;
        target.unreadMessageDot = null;

        // Listeners are removed first, then the view references dropped, so none of the seven
        // views keeps the activity reachable through its captured target.
        view7f09012d.setOnClickListener(null);
        view7f09012d = null;
        view7f090110.setOnClickListener(null);
        view7f090110 = null;
        view7f09003d.setOnClickListener(null);
        view7f09003d = null;
        view7f0901ab.setOnClickListener(null);
        view7f0901ab = null;
        view7f0901f5.setOnClickListener(null);
        view7f0901f5 = null;
        view7f0902f4.setOnClickListener(null);
        view7f0902f4 = null;
        view7f09002b.setOnClickListener(null);
        view7f09002b = null;
    }
}

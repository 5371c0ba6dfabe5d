/*
 * Binds nine views into WifiConfigureActivity's fields and wires three of them (select, connect,
 * back) to the activity's click methods through debouncing listeners. Those three views are also
 * kept here so unbind can detach their listeners. The one-argument constructor searches the
 * window's decor view, which requires the content view to be set already. unbind may run only
 * once.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WifiConfigureActivity_ViewBinding implements Unbinder {
  private WifiConfigureActivity target;

  /**
   * These references exist only so unbind can remove the click listeners it installed.
   */
  private View selectWifiView;
  private View connectView;
  private View backView;

  public WifiConfigureActivity_ViewBinding(WifiConfigureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WifiConfigureActivity_ViewBinding(final WifiConfigureActivity target, View source) {
    this.target = target;

    View view;
    target.wifiNameEt = Utils.findRequiredViewAsType(source, R.id.et_wifi_name, "field 'wifiNameEt'", EditText.class);
    target.wifiPwdEt = Utils.findRequiredViewAsType(source, R.id.et_wifi_pwd, "field 'wifiPwdEt'", EditText.class);
    // A single lookup serves both the field and the click handler. The description names both so a
    // missing id reports everything that depends on it.
    view = Utils.findRequiredView(source, R.id.select_wifi, "field 'selectWifiBt' and method 'goWifiSetting'");
    // castView throws if the found view is not a Button, rather than failing later with a
    // ClassCastException.
    target.selectWifiBt = Utils.castView(view, R.id.select_wifi, "field 'selectWifiBt'", Button.class);
    selectWifiView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap on a button triggers
    // its handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goWifiSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_connect, "field 'connectBt' and method 'setupWifi'");
    target.connectBt = Utils.castView(view, R.id.bt_connect, "field 'connectBt'", Button.class);
    connectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setupWifi();
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.back_view, "field 'toolbarBackView' and method 'onBackPressed'");
    target.toolbarBackView = Utils.castView(view, R.id.back_view, "field 'toolbarBackView'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    target.toolbarTitleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'toolbarTitleView'", TextView.class);
    target.passHideImg = Utils.findRequiredViewAsType(source, R.id.pass_hide, "field 'passHideImg'", ImageView.class);
    target.recentTv = Utils.findRequiredViewAsType(source, R.id.recent, "field 'recentTv'", TextView.class);
  }

  @Override
  public void unbind() {
    WifiConfigureActivity target = this.target;
    // Reading target into a local and nulling the field first makes any later call fail on this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wifiNameEt = null;
    target.wifiPwdEt = null;
    target.selectWifiBt = null;
    target.connectBt = null;
    target.listView = null;
    target.toolbarBackView = null;
    target.toolbarTitleView = null;
    target.passHideImg = null;
    target.recentTv = null;

    // The anonymous listeners capture the final target, so clearing them stops these views from
    // keeping the activity reachable after unbind.
    selectWifiView.setOnClickListener(null);
    selectWifiView = null;
    connectView.setOnClickListener(null);
    connectView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}

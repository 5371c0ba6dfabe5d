/*
 * Screen where the user enters a Wi-Fi name and password to pass on to StartBindDeviceActivity.
 * The views are injected by annotation. init reads the launch type, and initView uses it to choose
 * the title. Each connect saves the entered pair as a timestamped record. initData loads the three
 * most recent records into a list that is shared with the list adapter. Each onResume fills in the
 * currently connected SSID, reloads the recent records into that same list, and copies a stored
 * password for a matching name.
 */
package com.dortevio.upen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortevio.upen.adapter.WifiInfoAdapter;
import com.dortevio.upen.database.WifiRecordDBHelper;
import com.dortevio.upen.model.WifiInfoModel;
import com.dortevio.upen.utils.AppKit;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

import java.util.ArrayList;

public class WifiConfigureActivity extends XActivity {
	/**
	 * Intent extra keys shared with StartBindDeviceActivity. INTENT_TYPE is read from the incoming
	 * intent and forwarded unchanged.
	 */
	public static final String WIFI_NAME = "wifi_name";
	public static final String WIFI_PASSWORD = "wifi_password";
	public static final String INTENT_TYPE = "intent_type";
	private static final String TAG = WifiConfigureActivity.class.getSimpleName();
	@BindView(R.id.et_wifi_name)
	EditText wifiNameEt;
	@BindView(R.id.et_wifi_pwd)
	EditText wifiPwdEt;
	@BindView(R.id.select_wifi)
	Button selectWifiBt;
	@BindView(R.id.bt_connect)
	Button connectBt;
	@BindView(R.id.list)
	ListView listView;
	@BindView(R.id.back_view)
	ImageView toolbarBackView;
	@BindView(R.id.title_view)
	TextView toolbarTitleView;
	@BindView(R.id.pass_hide)
	ImageView passHideImg;
	@BindView(R.id.recent)
	TextView recentTv;
	private WifiInfoAdapter adapter;
	/**
	 * Created during field initialisation with this activity as its context, so it exists before
	 * any lifecycle callback runs.
	 */
	private WifiRecordDBHelper wifiRecordDBHelper = new WifiRecordDBHelper(this);
	/**
	 * The same instance is given to the adapter, so onResume must refill it in place rather than
	 * replace it, or the adapter would keep showing stale rows.
	 */
	private ArrayList<WifiInfoModel> list;
	/**
	 * Starts false, so the first tap on the eye icon switches the field to plain text.
	 */
	private boolean isPasswordShown;
	private String type;

	/**
	 * Returns null when the Wi-Fi network is not connected. Otherwise it strips the quotes Android
	 * puts around the SSID, for example "\"HomeNet\"" becomes HomeNet.
	 */
	private String getCurrentWifiSsid() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (!mWifi.isConnected()) {
			return null;
		}

		WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		WifiInfo info = mWifiManager.getConnectionInfo();
		return info.getSSID().replace("\"", "");
	}

	@Override
	public void init() {
		super.init();
		// initView calls equals on this value, so the launching intent is expected to carry
		// INTENT_TYPE.
		type = getIntent().getStringExtra(INTENT_TYPE);
	}

	@Override
	public void initView() {
		super.initView();
		toolbarBackView.setImageResource(R.drawable.back_white);
		toolbarTitleView.setTextColor(Color.WHITE);
		// Any value other than "wifi_setting" shows the bind title.
		toolbarTitleView.setText(type.equals("wifi_setting") ? R.string.wifi_setting : R.string.wifi_bind);
	}

	@OnClick(R.id.select_wifi)
	public void goWifiSetting() {
		// Opens the system Wi-Fi settings. When the user comes back, onResume picks up whichever
		// network is now connected.
		startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}

	@Override
	@OnClick(R.id.back_view)
	public void onBackPressed() {
		// Both the toolbar arrow and the system back key simply finish the screen.
		finish();
	}

	@OnClick(R.id.bt_connect)
	public void setupWifi() {
		String wifiName = wifiNameEt.getText().toString();
		String wifiPassword = wifiPwdEt.getText().toString();
		// Only an empty name is rejected. The check runs on the untrimmed text, before the stored
		// copy is trimmed.
		if (TextUtils.isEmpty(wifiName)) {
			AppKit.ShowToast(this, "wifi名称不能为空！");
			return;
		}
		//存储wifi记录对象
		WifiInfoModel wifiInfoModel = new WifiInfoModel();
		wifiInfoModel.name = wifiName.trim();
		wifiInfoModel.password = wifiPassword.trim();
		wifiInfoModel.time = System.currentTimeMillis();
		// Works as insert-if-absent: if update reports zero affected rows, the record is added as
		// a new one.
		if (wifiRecordDBHelper.update(wifiInfoModel) == 0) {
			wifiRecordDBHelper.add(wifiInfoModel);
		}
		Intent intent = new Intent(context, StartBindDeviceActivity.class);
		// The untrimmed values are forwarded, while the database keeps trimmed copies.
		intent.putExtra(WIFI_NAME, wifiName);
		intent.putExtra(WIFI_PASSWORD, wifiPassword);
		intent.putExtra(INTENT_TYPE, type);
		startActivity(intent);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		//获取数据库最近三条WIFI连接记录,并显示在listview
		list = wifiRecordDBHelper.getLastThreeRecord();
		adapter = new WifiInfoAdapter(this, list);
		listView.setAdapter(adapter);
		// INVISIBLE keeps the label's space in the layout even when there are no records.
		recentTv.setVisibility(list.size() > 0 ? View.VISIBLE : View.INVISIBLE);
		// Tapping a recent record copies its name and password into the inputs. The position
		// indexes the shared list, which always matches what the adapter shows.
		listView.setOnItemClickListener((parent, view, position, id) -> {
			wifiNameEt.setText(list.get(position).name);
			wifiPwdEt.setText(list.get(position).password);
		});
	}

	@Override
	public void initListener() {
		super.initListener();
		passHideImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPasswordShown) {
					passHideImg.setImageResource(R.drawable.password_hide);
					wifiPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {
					passHideImg.setImageResource(R.drawable.password_show);
					// HideReturnsTransformationMethod shows the password as plain text.
					wifiPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				isPasswordShown = !isPasswordShown;
			}
		});

		wifiPwdEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The eye toggle appears only while the password field has text.
				passHideImg.setVisibility(wifiPwdEt.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		//设置当前连接的wifi
		String wifiName = getCurrentWifiSsid();
		if (wifiName != null) {
			wifiNameEt.setText(wifiName);
		}
		//刷新列表
		list.clear();
		list.addAll(wifiRecordDBHelper.getLastThreeRecord());
		adapter.notifyDataSetChanged();
		recentTv.setVisibility(list.size() > 0 ? View.VISIBLE : View.INVISIBLE);
		for (WifiInfoModel model : list) {
			// With a null wifiName, equals is never true, so nothing is filled. Otherwise the
			// first matching record overwrites whatever password is currently typed.
			if (model.name.equals(wifiName)) {
				wifiPwdEt.setText(model.password);
				break;
			}
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_wifi_configre2;
	}
}

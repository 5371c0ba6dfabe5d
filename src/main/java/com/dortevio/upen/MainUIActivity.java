/*
 * Runs the home screen for the user's pens. The device list comes from the server or from the
 * AccountManager cache. The stored pcode picks the current pen, and switching pens loads that
 * pen's info, unread flags and firmware version. Four horizontal resource sections, kept under
 * string keys in sections, are created in initView and filled by initData. onResume redraws the
 * banner from cached JSON and reloads devices on every resume but the first. EventBus events
 * refresh the red dots and the Bluetooth icon.
 */
package com.dortevio.upen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.bumptech.glide.Glide;
import com.dortevio.upen.adapter.BookCatalogListAdapter;
import com.dortevio.upen.adapter.DeviceListAdapter;
import com.dortevio.upen.adapter.LeftDrawerAdapter;
import com.dortevio.upen.event.BLEConnectResult;
import com.dortevio.upen.event.MessageEvent;
import com.dortevio.upen.model.BookCatalogData;
import com.dortevio.upen.model.BookCatalogResponseModel;
import com.dortevio.upen.model.ChangeDeviceRequestModel;
import com.dortevio.upen.model.ChangeDeviceResponseModel;
import com.dortevio.upen.model.DeviceInfoRequestModel;
import com.dortevio.upen.model.DeviceInfoResponseModel;
import com.dortevio.upen.model.DeviceListModel;
import com.dortevio.upen.model.GetBannerResponseModel;
import com.dortevio.upen.model.HasUnReadMsgResponseModel;
import com.dortevio.upen.model.ResourceOtherModel;
import com.dortevio.upen.model.VersionInfoRequestModel;
import com.dortevio.upen.model.VersionInfoResponseModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.resourcedomand.ResourceBDAndZCActivity;
import com.dortevio.upen.tools.AccountManager;
import com.dortevio.upen.tools.GetInfoTool;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.Constant;
import com.dortevio.upen.view.BatteryView;
import com.dortevio.upen.view.MyRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrafen.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Main screen: the current pen, the drawer with the pen list and menu, and the entries to the other screens.
 */
public class MainUIActivity extends XActivity {
    /**
     * Request code for the firmware upgrade screen, checked in onActivityResult.
     */
    private static final int REQUEST_FIRMWARE = 1;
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
    RecyclerView resourceDemandContent;
    TextView textBookDownload;
    RecyclerView textBookDownLoadContent;
    TextView bookDownload;
    RecyclerView bookDownLoadContent;
    TextView otherResource;
    RecyclerView otherResourceContent;
    ImageView mWechat;
    ImageView unreadMessageDot;

    /**
     * deviceListAdapter is given this list when created. showDevices refills this same object and
     * then calls notifyDataSetChanged.
     */
    private List<DeviceListModel.ItemsBean> mDevices = new ArrayList<>();
    /**
     * Null until a pen has been chosen. changeDevice compares against it to skip a redundant
     * switch, and onSettingClicked then sends isAdmin "0".
     */
    private DeviceListModel.ItemsBean currentDevice;
    private DeviceListAdapter deviceListAdapter;
    private LeftDrawerAdapter leftDrawerAdapter;
    /**
     * The last firmware response that had data. It is passed to the firmware upgrade screen and is
     * null until checkVersion succeeds.
     */
    private VersionInfoResponseModel versionInfo;
    /**
     * Server unread flags of the last loaded pen. Null until loaded, which showRedDots treats as
     * nothing unread on the server side.
     */
    private HasUnReadMsgResponseModel.HasUnReadMsg unReadMsg;
    /**
     * initData already loads the devices, so the first onResume skips loadDevices to avoid a
     * second request.
     */
    private boolean firstResume = true;
    /** Each resource section's items, the list its adapter shows. */
    private final Map<String, List<BookCatalogData>> sections = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_ui;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        // The pen list scrolls horizontally, one item per pen.
        deviceList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        deviceListAdapter = new DeviceListAdapter(context, R.layout.adapter_device_list_item, mDevices);
        deviceList.setAdapter(deviceListAdapter);
        leftDrawerAdapter = new LeftDrawerAdapter(context);
        settingList.setAdapter(leftDrawerAdapter);
        // Ties the banner to this activity's lifecycle and shows a circle indicator.
        mBanner.addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(context));
        // These keys must match the ones in initData's loadSection calls. loadSection looks each
        // list up in sections, so it would get null for a key that initSection never registered.
        // initSection's click logic also treats "resource" and "other" differently from the book
        // keys.
        initSection(resourceDemandContent, "resource");
        initSection(textBookDownLoadContent, "textbook");
        initSection(bookDownLoadContent, "book");
        initSection(otherResourceContent, "other");
    }

    @Override
    public void initListener() {
        super.initListener();
        deviceListAdapter.setOnItemClickListener(new DeviceListAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, DeviceListModel.ItemsBean model) {
                changeDevice(model);
            }
        });
        settingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSettingClicked(position);
            }
        });
        bluetoothView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, BLSetStep1Activity.class));
            }
        });
        unreadMessageDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpenApplication.clearWetalker(AppKit.getPcode(context));
                startActivity(new Intent(context, MessageListActivity.class).putExtra("pcode", AppKit.getPcode(context)));
            }
        });
        View.OnClickListener openResources = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked header's own text becomes the title of the resource screen, so one
                // listener serves both headers.
                openResources(((TextView) v).getText().toString());
            }
        };
        resourceDemand.setOnClickListener(openResources);
        otherResource.setOnClickListener(openResources);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // With the "mark" extra and a list already cached in AccountManager, the cached pens are
        // shown without a request. Otherwise loadDevices fetches them.
        if (getIntent().getBooleanExtra("mark", false) && AccountManager.getInstance().deviceList != null) {
            showDevices(AccountManager.getInstance().deviceList);
        } else {
            loadDevices();
        }
        // Each section is requested on its own, and each response fills only its own list.
        loadSection("resource", resourceDemandContent);
        loadSection("textbook", textBookDownLoadContent);
        loadSection("book", bookDownLoadContent);
        loadSection("other", otherResourceContent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so a banner list cached since the last visit appears.
        showBanner();
        if (!firstResume) {
            loadDevices();
        }
        firstResume = false;
        // Recomputed on resume from the application's markers and the last unReadMsg, which may
        // have changed while another screen was open.
        showRedDots();
    }

    public void onViewClicked(View view) {
        String pcode = AppKit.getPcode(context);
        // Dispatches on view id. The pcode is read once, for the wechat entry.
        switch (view.getId()) {
            case R.id.img_mainui_head:
                mDrawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.horizontalBattery:
                loadDeviceInfo();
                break;
            case R.id.app_setting_tv:
                startActivity(new Intent(context, AppSettingActivity.class));
                break;
            case R.id.morn_even_listening_tv:
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and that raw
                // number is passed as the index.
                startActivity(new Intent(context, SyncLearningActivity.class)
                        .putExtra(Constant.PARAM_DAY_WEEK_INDEX, Calendar.getInstance().get(Calendar.DAY_OF_WEEK)));
                break;
            case R.id.record_monitor_tv:
                startActivity(new Intent(context, MonitorActivity.class));
                break;
            case R.id.wechat_tv:
                UpenApplication.clearWetalker(pcode);
                startActivity(new Intent(context, WetalkerActivity.class).putExtra("pcode", pcode));
                break;
            case R.id.add_device_icon:
                startActivity(new Intent(context, FirstBindActivity.class).putExtra(FirstBindActivity.KEY_FROM, FirstBindActivity.FROM_MAINUI));
                break;
        }
    }

    /** Drawer menu, in the order of the drawer arrays: the admin list has the factory reset as its sixth entry. */
    private void onSettingClicked(int position) {
        Intent intent = null;
        // Positions 0 to 5 each pick a screen. Case 4 starts its own screen for a result and
        // returns, and the other cases fall through to startActivity below.
        switch (position) {
            case 0:
                // Without a current pen the admin flag is "0"; otherwise the pen's own isadmin
                // string is passed.
                intent = new Intent(context, BabyInfoActivity.class).putExtra("isAdmin", currentDevice == null ? "0" : currentDevice.isadmin);
                break;
            case 1:
                intent = new Intent(context, WifiConfigureActivity.class).putExtra(WifiConfigureActivity.INTENT_TYPE, "wifi_setting");
                break;
            case 2:
                intent = new Intent(context, StudyTrackActivity.class);
                break;
            case 3:
                intent = new Intent(context, DeviceQRCodeActivity.class).putExtra("pcode", AppKit.getPcode(context));
                break;
            case 4:
                // versionInfo is still null if checkVersion has not answered yet.
                startActivityForResult(new Intent(context, FirmwareUpgradeActivity.class).putExtra("fu_data", versionInfo), REQUEST_FIRMWARE);
                return;
            case 5:
                intent = new Intent(context, RecoverSetActivity.class);
                break;
        }
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The firmware mark is cleared only when that screen returns UPDATE_RESULT_CODE with
        // update_result true. Any other result leaves the mark as it was.
        if (requestCode == REQUEST_FIRMWARE && resultCode == FirmwareUpgradeActivity.UPDATE_RESULT_CODE
                && data != null && data.getBooleanExtra("update_result", false)) {
            leftDrawerAdapter.setFirmwareUpgradeMark(false);
        }
    }

    private void loadDevices() {
        // A successful list is cached in AccountManager, where a later launch with "mark" can
        // reuse it. A failure is ignored and leaves the current list on screen.
        new GetInfoTool(context).getDeviceList().setOnDeviceListListener(new GetInfoTool.OnDeviceListListener() {
            @Override
            public void deviceList(List<DeviceListModel.ItemsBean> itemsBeans) {
                AccountManager.getInstance().deviceList = itemsBeans;
                showDevices(itemsBeans);
            }

            @Override
            public void onFail() {
            }
        });
    }

    /** Shows the user's pens; the stored pcode marks the current one, else the first pen becomes current. */
    private void showDevices(List<DeviceListModel.ItemsBean> devices) {
        // With no pens, the screen hands over to the bind screen with FROM_MAINUI_NODEVICE and
        // closes itself, so it never stays open without a pen.
        if (devices.isEmpty()) {
            startActivity(new Intent(context, FirstBindActivity.class).putExtra(FirstBindActivity.KEY_FROM, FirstBindActivity.FROM_MAINUI_NODEVICE));
            finish();
            return;
        }
        mDevices.clear();
        mDevices.addAll(devices);
        deviceListAdapter.notifyDataSetChanged();
        // The stored pcode selects the current pen without a server call. For example, stored "B"
        // with pens [A, B] makes B current. If the stored pcode is absent from the list, the first
        // pen goes through changeDevice, which asks the server and then stores its pcode.
        String pcode = AppKit.getPcode(context);
        for (DeviceListModel.ItemsBean item : devices) {
            if (item.pcode.equals(pcode)) {
                setCurrentDevice(item);
                return;
            }
        }
        changeDevice(devices.get(0));
    }

    private void setCurrentDevice(DeviceListModel.ItemsBean item) {
        currentDevice = item;
        // A missing isadmin is sent to the drawer as "0".
        leftDrawerAdapter.setDeviceModel(item.isadmin == null ? "0" : item.isadmin);
        // These loaders read the pcode from storage through deviceModel, not from item. So the
        // stored pcode must already be this pen's, which showDevices guarantees by matching and
        // changeDevice by storing it first.
        loadDeviceInfo();
        loadUnReadMsg();
        checkVersion();
    }

    /** Makes the pen the current one, on the server first. */
    private void changeDevice(final DeviceListModel.ItemsBean item) {
        // Picking the pen that is already current only closes the drawer. With no current pen, any
        // pick goes to the server.
        if (currentDevice != null && item.pcode.equals(currentDevice.pcode)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        ChangeDeviceRequestModel model = new ChangeDeviceRequestModel();
        model.userid = AppKit.getUserId(context);
        model.pcode = item.pcode;
        NetApi.changeDevice(model, new JsonCallback<ChangeDeviceResponseModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                AppKit.ShowToast(context, R.string.network_error);
            }

            @Override
            public void onResponse(ChangeDeviceResponseModel response, int id) {
                // If the server refuses, its message is shown, and the previous current pen and
                // stored pcode stay unchanged.
                if (!Constant.code_0.equals(response.code)) {
                    AppKit.ShowToast(context, response.message);
                    return;
                }
                // Stored before setCurrentDevice, because the loaders it starts read this value.
                SharedPref.getInstance(context).putString(Constant.PCODE, item.pcode);
                // Redraws the pen list now that the stored pcode names a different pen.
                deviceListAdapter.notifyDataSetChanged();
                setCurrentDevice(item);
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });
    }

    /**
     * Request body of the current user and stored pcode, shared by loadDeviceInfo and
     * loadUnReadMsg.
     */
    private DeviceInfoRequestModel deviceModel() {
        DeviceInfoRequestModel model = new DeviceInfoRequestModel();
        model.userid = AppKit.getUserId(context);
        model.pcode = AppKit.getPcode(context);
        return model;
    }

    private void loadDeviceInfo() {
        NetApi.getDeviceInfo(deviceModel(), new JsonCallback<DeviceInfoResponseModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(DeviceInfoResponseModel response, int id) {
                // On failure, a nonzero code or missing data, the battery, online mark and avatar
                // keep their previous state.
                if (!Constant.code_0.equals(response.code) || response.data == null) {
                    return;
                }
                // The pen's details are cached in AccountManager.
                AccountManager.getInstance().deviceData = response.data;
                mBatteryView.setPower(response.data.pbattery);
                // Only online == 1 shows the online mark; any other value shows offline.
                linemark_iv.setImageResource(response.data.online == 1 ? R.drawable.mark_online : R.drawable.mark_offline);
                // The default avatar is shown while loading and again if the image fails.
                Glide.with(context).load(response.data.url).placeholder(R.drawable.user_img_default_large)
                        .error(R.drawable.user_img_default_large).into(imgHead);
            }
        });
    }

    private void loadUnReadMsg() {
        NetApi.getUnReadMsg(deviceModel(), new JsonCallback<HasUnReadMsgResponseModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(HasUnReadMsgResponseModel response, int id) {
                // Only a zero code replaces unReadMsg; then the dots are redrawn at once.
                if (Constant.code_0.equals(response.code)) {
                    unReadMsg = response.data;
                    showRedDots();
                }
            }
        });
    }

    /** Red dots: a push marker of the current pen (UpenApplication) or the server's unread counts. */
    private void showRedDots() {
        String pcode = AppKit.getPcode(context);
        // Either source turns a dot on. For example, with no marker in UpenApplication but
        // hasnewusermsg == 1, the message dot shows. The drawer's official-message mark follows
        // the same flag.
        boolean message = UpenApplication.isWetalker(pcode, UpenApplication.UNREAD_MESSAGE) || (unReadMsg != null && unReadMsg.hasnewusermsg == 1);
        boolean chat = UpenApplication.isWetalker(pcode, UpenApplication.UNREAD_WETALKER) || (unReadMsg != null && unReadMsg.hasnewchatmsg == 1);
        unreadMessageDot.setVisibility(message ? View.VISIBLE : View.GONE);
        mWechat.setVisibility(chat ? View.VISIBLE : View.GONE);
        leftDrawerAdapter.setOfficialMessageUnReadMark(message);
    }

    private void checkVersion() {
        VersionInfoRequestModel model = new VersionInfoRequestModel();
        model.userid = AppKit.getUserId(context);
        NetApi.checkVersionInfo(model, new JsonCallback<VersionInfoResponseModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(VersionInfoResponseModel response, int id) {
                // Unlike the other loaders, this one checks only for data, not for the response
                // code. IsNeedUpdate sets the drawer's firmware mark.
                if (response.data != null) {
                    versionInfo = response;
                    leftDrawerAdapter.setFirmwareUpgradeMark(response.IsNeedUpdate);
                }
            }
        });
    }

    /** The banners cached at login (BannerUtils); a tap opens the banner's link. */
    private void showBanner() {
        // The TypeToken gives Gson the generic list type, which it cannot see from a plain class.
        List<GetBannerResponseModel.DataBean> banners = new Gson().fromJson(AccountManager.getInstance().getAppAdvListStr(),
                new TypeToken<List<GetBannerResponseModel.DataBean>>() {
                }.getType());
        // A null or empty cache returns early, leaving the banner with whatever adapter it already
        // has.
        if (banners == null || banners.isEmpty()) {
            return;
        }
        // A new adapter is set on each call, so the banner always shows the freshly parsed list.
        mBanner.setAdapter(new BannerImageAdapter<GetBannerResponseModel.DataBean>(banners) {
            @Override
            public void onBindView(BannerImageHolder holder, GetBannerResponseModel.DataBean data, int position, int size) {
                Glide.with(holder.itemView).load(data.imgurl).error(R.drawable.book_default_bg).into(holder.imageView);
            }
        });
        mBanner.setOnBannerListener(new OnBannerListener<GetBannerResponseModel.DataBean>() {
            @Override
            public void OnBannerClick(GetBannerResponseModel.DataBean data, int position) {
                // Banners without a link do nothing when tapped.
                if (!TextUtils.isEmpty(data.gotolink)) {
                    startActivity(new Intent(context, BannerActivity.class).putExtra("url", data.gotolink));
                }
            }
        });
    }

    /**
     * Creates the section's list, registers it in sections, and gives the same list to the
     * section's adapter. loadSection later refills that list, and the click handler reads from it.
     */
    private void initSection(RecyclerView view, final String section) {
        final List<BookCatalogData> items = new ArrayList<>();
        sections.put(section, items);
        view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        BookCatalogListAdapter adapter = new BookCatalogListAdapter(context, R.layout.adapter_book_catalog_itemhorizon, items);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                BookCatalogData item = items.get(position);
                // In the "resource" and "other" sections, an item with sorttype "0" opens the
                // resource screen titled with its section's header text. Other items there open
                // the book list with SORTTYPE_ZUCHUANG. Items in "textbook" and "book" always open
                // the book list with SORTTYPE_YXP.
                boolean resources = "resource".equals(section) || "other".equals(section);
                if (resources && "0".equals(item.sorttype)) {
                    openResources(("resource".equals(section) ? resourceDemand : otherResource).getText().toString());
                } else {
                    startActivity(new Intent(context, BookListActivity.class).putExtra(Constant.BOOK_ID, item.bookId)
                            .putExtra(Constant.KEY_TITLE, item.bookName).putExtra(Constant.SORTTYPE, resources ? Constant.SORTTYPE_ZUCHUANG : Constant.SORTTYPE_YXP));
                }
            }
        });
        view.setAdapter(adapter);
    }

    private void openResources(String title) {
        startActivity(new Intent(context, ResourceBDAndZCActivity.class).putExtra(Constant.KEY_TITLE, title));
    }

    /** One resource section: the server's categories of that section (ResourceOtherModel.bdsortid). */
    private void loadSection(final String section, final RecyclerView view) {
        ResourceOtherModel model = new ResourceOtherModel();
        // The section key itself is sent as the category id.
        model.bdsortid = section;
        NetApi.fetchOtherResourceData(model, new JsonCallback<BookCatalogResponseModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(BookCatalogResponseModel response, int id) {
                // A failed or empty response keeps the section's previous items.
                if (!Constant.code_0.equals(response.code) || response.data == null) {
                    return;
                }
                // The list registered by initSection, which must have run for this key. The list
                // is cleared and refilled in place, so the adapter sees the new items after the
                // notify below.
                List<BookCatalogData> items = sections.get(section);
                items.clear();
                for (BookCatalogResponseModel.BookDownloadUnit unit : response.data) {
                    BookCatalogData data = new BookCatalogData();
                    data.bookId = unit.id;
                    data.bookName = unit.name;
                    data.bookCoverUrl = unit.url;
                    data.resourceType = unit.restype;
                    data.sorttype = unit.sorttype;
                    items.add(data);
                }
                // This is the BookCatalogListAdapter set in initSection, which holds the list just
                // refilled.
                view.getAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * Delivered on the main thread because useEventBus returns true. Any MessageEvent recomputes
     * the dots from the current markers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        showRedDots();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEConnectResult(BLEConnectResult event) {
        // RESULT_CONNECTED shows the connected icon; any other result shows the disconnected one.
        bluetoothView.setImageResource(event.val == BLEConnectResult.RESULT_CONNECTED ? R.drawable.bl_connect : R.drawable.bl_disconnect);
    }
}

/*
 * Searches catalog entries by keyword for one subject, shows them in a pull-to-refresh list, lets
 * the user mark a limited number of rows and submits the marked rows' audio urls as a morning or
 * evening listen task. The intent's index picks the Chinese, English or poem search call (1, 2 or
 * 3). A search starts from the keyboard action, the search button, or the intent's keyword on the
 * first resume. initSearch resets paging and results; search then sends the request, and its
 * callback turns response items into SyncDetailData rows added to mData. Paging lives in mPageNo,
 * shared by onRefresh, onLoadmore and the failure callbacks. Marks are held both on each row's
 * itemSelectMark and in selectedItems keyed by row id, and the send button reads them.
 */
package com.dortevio.upen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.dortevio.upen.adapter.SecondaryListAdapter;
import com.dortevio.upen.adapter.SyncDetailNewChildAdapter;
import com.dortevio.upen.model.SetLearnTaskResult;
import com.dortevio.upen.model.SetMyListenTaskModel;
import com.dortevio.upen.model.SyncChinSearchResponseModel;
import com.dortevio.upen.model.SyncDetailData;
import com.dortevio.upen.model.SyncEngSearchResponseModel;
import com.dortevio.upen.model.SyncFetchVoiceModel;
import com.dortevio.upen.model.SyncFetchVoiceResponseModel;
import com.dortevio.upen.model.SyncPoemSearchResponseModel;
import com.dortevio.upen.model.SyncSearchAllModel;
import com.dortevio.upen.model.SyncSearchAllResponseModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.receiver.ScreenObserver;
import com.dortevio.upen.tools.AccountManager;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.Constant;
import com.dortevio.upen.utils.MediaPlayerManager;
import com.selrafen.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;
import com.selrafen.lcrapiddeveloplibrary.container.DefaultFooter;
import com.selrafen.lcrapiddeveloplibrary.container.DefaultHeader;
import com.selrafen.lcrapiddeveloplibrary.widget.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class SyncSearchActivity extends XActivity implements SpringView.OnFreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.title_view)
    TextView toolbarMainTitle;

    @BindView(R.id.back_view)
    ImageView toolbarLeftTitle;
    @BindView(R.id.top_shadow)
    View topShadow;
    @BindView(R.id.send_view)
    ImageView toolbarSendView;
    @BindView(R.id.search_edit)
    EditText searchEdit;
    @BindView(R.id.search_button)
    ImageButton searchButton;
    @BindView(R.id.sync_search_sv)
    SpringView springView;
    @BindView(R.id.sync_search_rv)
    RecyclerView recyclerView;
    @BindView(R.id.search_tip_tv)
    TextView searchTip;

    /**
     * Preferences read for device id, model type, user, pcode, book name and the listen time
     * settings; every request body is filled from here.
     */
    private SharedPref globalVariablesp;
    private SyncDetailNewChildAdapter mSyncDetailAdapter;
    /**
     * Only initSearch empties this list; refresh and load-more only add to it.
     */
    private ArrayList<SyncDetailData> mData;//搜索后新刷出来的数据一直保存
    private ScreenObserver screenObserver;
    /**
     * Keyed by row id, so two rows with the same id share one entry and count once toward the
     * limit.
     */
    public HashMap<String, SyncDetailData> selectedItems = new HashMap<>();//已经选中的最多5个
    /**
     * One-based page number sent as pageNo; raised before a load-more request and lowered again if
     * that request fails.
     */
    private int mPageNo = 1;
    private int mIndex = -1;//1.chinese 2.english 3.ancient poem
    /**
     * machine_no and modelCode are set once in initData; catalogIds is set again before each voice
     * url request.
     */
    private SyncFetchVoiceModel syncFetchVoiceModel;
    private String mModuleType;
    private List<SecondaryListAdapter.DataTree<String, SyncSearchAllResponseModel.SyncSearchAllInfoItem>> mSecondaryDatas = null;
    private String mSearchText = null;
    private boolean mSearchFlag = false;//是否是二级列表的展开子项触发的搜索

    @Override
    public void init() {
        super.init();
        // Later methods use these objects without null checks: initListener uses screenObserver,
        // initData uses globalVariablesp and syncFetchVoiceModel, and the search callbacks add to
        // mData.
        globalVariablesp = SharedPref.getInstance(context);
        mData = new ArrayList<SyncDetailData>();
        mSecondaryDatas = new ArrayList<>();
        screenObserver = new ScreenObserver(context);
        syncFetchVoiceModel = new SyncFetchVoiceModel();
    }

    @Override
    public void initView() {
        super.initView();
        topShadow.setVisibility(View.INVISIBLE);
        toolbarLeftTitle.setImageResource(R.drawable.back_white);
        toolbarLeftTitle.setVisibility(View.VISIBLE);
        toolbarMainTitle.setText(R.string.search);
        toolbarMainTitle.setTextColor(Color.WHITE);
        toolbarMainTitle.setVisibility(View.VISIBLE);
        toolbarSendView.setVisibility(View.VISIBLE);

        // With no index extra mIndex stays -1, so no search branch, send branch or subject id case
        // is taken.
        if(getIntent() != null) {
            mIndex = getIntent().getIntExtra(Constant.EXTRA_INDEX, -1);
            mModuleType = getIntent().getStringExtra(Constant.EXTRA_MODULE_TYPE);
            mSearchFlag = getIntent().getBooleanExtra(Constant.EXTRA_EXPAND_CHILD_SEARCH, false);
            mSearchText = getIntent().getStringExtra(Constant.EXTRA_SEARCH_TEXT);
        }

        springView.setListener(this);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new DefaultHeader(context));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        springView.setFooter(new DefaultFooter(context));

        // The adapter starts with no rows; results reach it through setNewData when page 1
        // arrives.
        mSyncDetailAdapter = new SyncDetailNewChildAdapter(context, R.layout.adapter_sync_detail_item, null);
        recyclerView.setAdapter(mSyncDetailAdapter);

    }

    @Override
    public void initListener() {
        super.initListener();
        toolbarLeftTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (mSyncDetailAdapter != null) {
            mSyncDetailAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A tap toggles the row's mark and its selectedItems entry together; at the
                    // limit the row stays unmarked and only a toast is shown. notifyDataSetChanged
                    // redraws the marks.
                    if(mData.get(position).itemSelectMark){
                        mData.get(position).itemSelectMark = false;
                        selectedItems.remove(mData.get(position).id);
                    }else {
                        if(selectedItems.size() < Constant.SYNC_SELECT_MAX_COUNT){
                            mData.get(position).itemSelectMark = true;
                            selectedItems.put(mData.get(position).id, mData.get(position));
                        }else {
                            AppKit.ShowToast(context,R.string.sync_select_more_tip);
                        }
                    }
                    mSyncDetailAdapter.notifyDataSetChanged();
                }
            });
        }
        // When the screen turns off, playback is released and the adapter's play state is reset so
        // no row still shows as playing.
        screenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                Log.d(SyncSearchActivity.class.getSimpleName(),"开锁");
            }

            @Override
            public void onScreenOff() {
                Log.d(SyncSearchActivity.class.getSimpleName(),"关锁");
                MediaPlayerManager.release();
                if(mSyncDetailAdapter != null) {
                    mSyncDetailAdapter.setPlay();
                    mSyncDetailAdapter.notifyDataSetChanged();
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning true consumes the search or done action; other actions pass on to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    initSearch();
                    return true;
                }
                return false;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSearch();
            }
        });
        toolbarSendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chinese rows need their urls fetched before sending, which fetchChineseUrl then
                // chains into sendData; poem rows already hold a url, so they are sent at once.
                if (mIndex == 1) {
                    fetchChineseUrl();
                } else if (mIndex == 2) {
                    fetchEnglishUrl();
                } else if (mIndex == 3) {
                    sendData();
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing DeviceID gives machine_no "-1".
        int deviceId = globalVariablesp.getInt("DeviceID", -1);
        syncFetchVoiceModel.machine_no = String.valueOf(deviceId);
        syncFetchVoiceModel.modelCode = globalVariablesp.getString("Type","");
    }

    private void fetchEnglishUrl() {

    }

    /**
     * Joins the urls of marked rows with "|". For example, marked rows with urls a and b give
     * "a|b", and no marked rows give an empty string. Listen type 0 fills the morning fields and
     * any other value fills the evening fields. Poem search results carry a url; Chinese rows get
     * theirs from fetchChineseUrl.
     */
    private void sendData() {
        String bookName = globalVariablesp.getString(Constant.PARAM_BOOK_NAME, "");

        List<String> list = new ArrayList<>();
        // Marked rows are read from mData rather than selectedItems, so the urls follow list
        // order.
        int size = mData == null ? 0 : mData.size();
        for (int i=0; i< size; i++) {
            if(mData.get(i).itemSelectMark) {
                list.add(mData.get(i).url);
            }
        }
        StringBuilder selectUrl = new StringBuilder();
        for(int i = 0 ; i < list.size(); i++){
            if (selectUrl.length() > 0) {
                selectUrl.append("|");
            }
            selectUrl.append(list.get(i));
        }
        String urlStr = selectUrl.toString();

        SetMyListenTaskModel setMyListenTaskModel = new SetMyListenTaskModel();
        setMyListenTaskModel.userid = globalVariablesp.getString("userid", "");
        setMyListenTaskModel.pcode = globalVariablesp.getString("pcode", "");
        // The weekday comes from AccountManager's weekIndex.
        setMyListenTaskModel.weekday = AccountManager.getInstance().weekIndex;

        if (globalVariablesp.getInt(Constant.PARAM_LISTEN_TYPE, 0) == 0) {
            // The same switch preference feeds mornswitch or nightswitch, stored as 1 for on and 0
            // for off.
            if (globalVariablesp.getBoolean(Constant.PARAM_MELISTEN_SWITCH, false)) {
                setMyListenTaskModel.mornswitch = 1;
            } else {
                setMyListenTaskModel.mornswitch = 0;
            }
            setMyListenTaskModel.mornstart = globalVariablesp.getString(Constant.PARAM_START_TIME, "");
            setMyListenTaskModel.morntime = globalVariablesp.getString(Constant.PARAM_CONTINUE_TIME, "");
            setMyListenTaskModel.mornresid = bookName;
            setMyListenTaskModel.mornurls = urlStr;
        } else {
            if (globalVariablesp.getBoolean(Constant.PARAM_MELISTEN_SWITCH, false)) {
                setMyListenTaskModel.nightswitch = 1;
            } else {
                setMyListenTaskModel.nightswitch = 0;
            }
            setMyListenTaskModel.nightstart = globalVariablesp.getString(Constant.PARAM_START_TIME, "");
            setMyListenTaskModel.nighttime = globalVariablesp.getString(Constant.PARAM_CONTINUE_TIME, "");
            setMyListenTaskModel.nightresid = bookName;
            setMyListenTaskModel.nighturls = urlStr;
        }

        NetApi.setMorningEveningListenTask(setMyListenTaskModel, new JsonCallback<SetLearnTaskResult>() {
            @Override
            public void onResponse(SetLearnTaskResult setLearnTaskResult, int id) {
                AppKit.ShowToast(context, setLearnTaskResult.message);
                // The server message is shown on every response; only the code "success" moves on
                // to SyncLearningActivity.
                if (setLearnTaskResult.code.equals("success")) {
                    Intent intent = new Intent(context, SyncLearningActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFail(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Stops playback and resets the adapter's play state. Returns to page 1 and drops earlier
     * results and their marks so a new keyword does not append to the old list. Hides the keyboard
     * even when the keyword turns out empty.
     */
    private void initSearch() {
        MediaPlayerManager.release();
        if(mSyncDetailAdapter != null) {
            mSyncDetailAdapter.setPlay();
        }
        mPageNo = 1;
        if(mData != null && mData.size() > 0) {
            mData.clear();
            selectedItems.clear();
            // Notifying right away empties the list on screen before the new results come back.
            mSyncDetailAdapter.notifyDataSetChanged();
        }
        // search returns early on an empty keyword; the keyboard is still hidden after that.
        search();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);//强制隐藏键盘
    }

    /**
     * Builds the request from the keyword, the stored device fields and mPageNo, then picks the
     * call by mIndex. Each callback finishes the SpringView's refresh or load state. For example,
     * a load-more from page 2 sends pageNo 3, and if that fails onFail returns mPageNo to 2.
     */
    private void search() {
        String keyWords = searchEdit.getText().toString();
        if (TextUtils.isEmpty(keyWords)) {
            AppKit.ShowToast(context, "请输入搜索关键词");
            return;
        }
        SyncSearchAllModel syncSearchAllModel = new SyncSearchAllModel();
        syncSearchAllModel.machine_no = String.valueOf(globalVariablesp.getInt("DeviceID", -1));
        syncSearchAllModel.keyword = keyWords;
        syncSearchAllModel.modelCode = globalVariablesp.getString("Type", "");
        syncSearchAllModel.pageNo = mPageNo;
        // An mIndex other than 1, 2 or 3 sends no request.
        if (mIndex == 1) {
            NetApi.syncChinSearch(syncSearchAllModel, new JsonCallback<SyncChinSearchResponseModel>() {
                @Override
                public void onResponse(SyncChinSearchResponseModel syncChinSearchResponseModel, int id) {
                    // Rows are added only when status is "1" and value is present; the SpringView
                    // is still finished below in every other case.
                    if (syncChinSearchResponseModel != null && syncChinSearchResponseModel.status.equals("1") && syncChinSearchResponseModel.value != null) {
                        // mPageNo is lowered to the returned total when it is larger, for example
                        // page 4 with total 3 leaves mPageNo at 3.
                        if(mPageNo > syncChinSearchResponseModel.value.total) {
                            mPageNo = syncChinSearchResponseModel.value.total;
                        }
                        int total = syncChinSearchResponseModel.value.total;
                        // A total of 0 still shows the tip with 0; a negative total hides it.
                        if (total >= 0) {
                            //如果返回的总数不小于0,刷新文本view
                            String text = String.format(getResources().getString(R.string.sync_search_tip), total);
                            searchTip.setText(text);
                            searchTip.setVisibility(View.VISIBLE);
                        } else {
                            searchTip.setVisibility(View.GONE);
                        }
                        if (syncChinSearchResponseModel.value.dataArray != null && syncChinSearchResponseModel.value.dataArray.length > 0) {
                            for (SyncChinSearchResponseModel.SyncChinSearchItem item : syncChinSearchResponseModel.value.dataArray) {
                                SyncDetailData data = new SyncDetailData();
                                // The id is the key used for selection and for matching urls in
                                // fetchChineseUrl, so catalogId is kept as its string form.
                                data.id = String.valueOf(item.catalogId);
                                data.name = item.catalogName;
                                data.indexNo = item.indexNo;
                                data.intro = item.tutName;
                                data.moduleType = mModuleType;
                                data.tutId = item.tutId;
                                data.subjectId = getSubId();
                                // A row already held, as judged by SyncDetailData's equals, is not
                                // added again, so a refresh of page 1 does not duplicate rows.
                                if(!mData.contains(data)) {
                                    mData.add(data);
                                }
                            }

                            // Collects the ids of marked rows into catalogIds, comma-joined, e.g.
                            // "12,40". fetchChineseUrl sets it again from the marks held when send
                            // is tapped.
                            List<String> idList = new ArrayList<>();
                            int size = mData == null ? 0 : mData.size();
                            for (int i=0; i<size; i++) {
                                if(mData.get(i).itemSelectMark) {
                                    idList.add(mData.get(i).id);
                                }
                            }
                            StringBuilder ids = new StringBuilder();
                            for(int i = 0 ; i < idList.size(); i++){
                                if (ids.length() > 0) {
                                    ids.append(",");
                                }
                                ids.append(idList.get(i));
                            }
                            syncFetchVoiceModel.catalogIds = ids.toString();
                            // Page 1 hands mData itself to the adapter; later pages only add to
                            // mData and notify.
                            if(mPageNo == 1) {//初始化和刷新
                                mSyncDetailAdapter.setNewData(mData);//刷新数据
                            }
                            mSyncDetailAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page shows the load-more tip and leaves the list unchanged.
                            AppKit.ShowToast(context, R.string.baby_listen_loadMore_tips);
                        }
                    }
                    springView.onFinishFreshAndLoad();
                }

                @Override
                public void onFail(Call call, Exception e, int id) {
                    // A failed load-more asks for the same page again next time.
                    if (mPageNo > 1) {
                        mPageNo--;
                    }
                    springView.onFinishFreshAndLoad();
                }
            });
        } else if (mIndex == 2) {
            // Same flow as the Chinese branch, except that catalogId is used as the id directly,
            // tutId is 0 and catalogIds is not rebuilt.
            NetApi.syncEngSearch(syncSearchAllModel, new JsonCallback<SyncEngSearchResponseModel>() {
                @Override
                public void onResponse(SyncEngSearchResponseModel syncEngSearchResponseModel, int id) {
                    if (syncEngSearchResponseModel != null && syncEngSearchResponseModel.status.equals("1") && syncEngSearchResponseModel.value != null) {
                        if(mPageNo > syncEngSearchResponseModel.value.total) {
                            mPageNo = syncEngSearchResponseModel.value.total;
                        }
                        int total = syncEngSearchResponseModel.value.total;
                        if (total >= 0) {
                            //如果返回的总数不小于0,刷新文本view
                            String text = String.format(getResources().getString(R.string.sync_search_tip), total);
                            searchTip.setText(text);
                            searchTip.setVisibility(View.VISIBLE);
                        } else {
                            searchTip.setVisibility(View.GONE);
                        }
                        if (syncEngSearchResponseModel.value.dataArray != null && syncEngSearchResponseModel.value.dataArray.length > 0) {
                            for (SyncEngSearchResponseModel.SyncEngSearchItem item : syncEngSearchResponseModel.value.dataArray) {
                                SyncDetailData data = new SyncDetailData();
                                data.id = item.catalogId;
                                data.name = item.catalogName;
                                data.indexNo = item.indexNo;
                                data.intro = item.tutName;
                                data.moduleType = mModuleType;
                                data.tutId = 0L;
                                data.subjectId = getSubId();
                                if(!mData.contains(data)) {
                                    mData.add(data);
                                }
                            }
                            if(mPageNo == 1) {//初始化和刷新
                                mSyncDetailAdapter.setNewData(mData);//刷新数据
                            }
                            mSyncDetailAdapter.notifyDataSetChanged();
                        } else {
                            AppKit.ShowToast(context, R.string.baby_listen_loadMore_tips);
                        }
                    }
                    springView.onFinishFreshAndLoad();
                }

                @Override
                public void onFail(Call call, Exception e, int id) {
                    // A failed load-more is undone so the next load-more asks for the same page
                    // again.
                    if (mPageNo > 1) {
                        mPageNo--;
                    }
                    springView.onFinishFreshAndLoad();
                }
            });
        } else if (mIndex == 3) {
            // Poem rows copy soundUrl into both url and fileDownloadUrl, which lets sendData use
            // them without a fetch; moduleType, tutId and subjectId are left unset here.
            NetApi.syncPoemSearch(syncSearchAllModel, new JsonCallback<SyncPoemSearchResponseModel>() {
                @Override
                public void onResponse(SyncPoemSearchResponseModel syncPoemSearchResponseModel, int id) {
                    if (syncPoemSearchResponseModel != null && syncPoemSearchResponseModel.status.equals("1") && syncPoemSearchResponseModel.value != null) {
                        if(mPageNo > syncPoemSearchResponseModel.value.total) {
                            mPageNo = syncPoemSearchResponseModel.value.total;
                        }
                        int total = syncPoemSearchResponseModel.value.total;
                        if (total >= 0) {
                            //如果返回的总数不小于0,刷新文本view
                            String text = String.format(getResources().getString(R.string.sync_search_tip), total);
                            searchTip.setText(text);
                            searchTip.setVisibility(View.VISIBLE);
                        } else {
                            searchTip.setVisibility(View.GONE);
                        }
                        if (syncPoemSearchResponseModel.value.dataArray != null && syncPoemSearchResponseModel.value.dataArray.length > 0) {
                            for (SyncPoemSearchResponseModel.SyncPoemSearchItem item : syncPoemSearchResponseModel.value.dataArray) {
                                SyncDetailData data = new SyncDetailData();
                                data.id = String.valueOf(item.id);
                                data.name = item.displayTitle;
                                data.indexNo = item.indexNo;
                                data.fileDownloadUrl = item.soundUrl;
                                data.intro = item.author;
                                data.url = item.soundUrl;

                                if(!mData.contains(data)) {
                                    mData.add(data);
                                }
                            }
                            if(mPageNo == 1) {//初始化和刷新
                                mSyncDetailAdapter.setNewData(mData);//刷新数据
                            }
                            mSyncDetailAdapter.notifyDataSetChanged();
                        } else {
                            AppKit.ShowToast(context, R.string.baby_listen_loadMore_tips);
                        }
                    }
                    springView.onFinishFreshAndLoad();
                }

                @Override
                public void onFail(Call call, Exception e, int id) {
                    if (mPageNo > 1) {
                        mPageNo--;
                    }
                    springView.onFinishFreshAndLoad();
                }
            });
        }
    }

    /**
     * Sends syncFetchVoiceModel with the device fields from initData and the ids of the marked
     * rows. Each returned url is set on the marked row of its catalog id, and the marked rows are
     * then sent by sendData.
     */
    private void fetchChineseUrl() {
        // Keys come in HashMap order, for example "7,9" or "9,7" for the same two marks.
        syncFetchVoiceModel.catalogIds = TextUtils.join(",", selectedItems.keySet());
        NetApi.fetchChineseVoiceUrl(syncFetchVoiceModel, new JsonCallback<SyncFetchVoiceResponseModel>() {
            @Override
            public void onResponse(SyncFetchVoiceResponseModel syncFetchVoiceResponseModel, int id) {
                // This status is compared as the number 1, unlike the string "1" in the search
                // responses; any other status sends nothing.
                if (syncFetchVoiceResponseModel.status == 1) {
                    for (SyncFetchVoiceResponseModel.FetchVoiceItem voiceItem : syncFetchVoiceResponseModel.value.data) {
                        for (SyncDetailData data : mData) {
                            // Only marked rows whose id equals the returned catalog id get the
                            // url; unmarked rows keep theirs.
                            if (data.itemSelectMark && data.id.equals(voiceItem.catalogId)) {
                                data.url = voiceItem.url;
                            }
                        }
                    }
                    sendData();
                }
            }

            @Override
            public void onFail(Call call, Exception e, int id) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sync_search;
    }

    /**
     * Gives the subject id stored on Chinese and English rows; poem and unset indexes both give
     * -1.
     */
    public int getSubId(){
        int subId = -1;
        if(mIndex == 1){
            subId = Constant.SUBJECT_CHIN_ID;
        }else if (mIndex == 2){
            subId = Constant.SUBJECT_ENG_ID;
        }else if(mIndex == 3){
            subId = -1;
        }
        return  subId;
    }

    @Override
    public void onLoadMoreRequested() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 从展开的二级列表子项触发
        if(mSearchFlag) {
            // The keyword must be in the box first, because search reads it from there.
            searchEdit.setText(mSearchText);
            initSearch();
            // Only the first resume searches; later ones keep the results and marks.
            mSearchFlag = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused and then released whenever the screen leaves the foreground.
        MediaPlayerManager.pause();
        MediaPlayerManager.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the screen listening that initListener started.
        screenObserver.stopScreenStateUpdate();
    }

    @Override
    public void onRefresh() {
        MediaPlayerManager.release();
        if(mSyncDetailAdapter != null) {
            mSyncDetailAdapter.setPlay();
        }
        mPageNo = 1;
        search();
    }

    @Override
    public void onLoadmore() {
        // The page is raised before the request; onFail in search lowers it back on failure.
        mPageNo++;
        search();
    }
}

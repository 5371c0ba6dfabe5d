/*
 * Shows a paged, selectable list of audio resources and sends the chosen ones as a morning or
 * evening listening task. The extras read in initView pick the branch. Index 1 or 2 loads textbook
 * units through fetchSyncData, and any other index loads poems through fetchPoemData. Both fill
 * the shared mData list that the adapter displays, and pull-to-refresh and load-more change
 * mPageNo and call the same fetch methods. Taps toggle itemSelectMark and the selectedItems map,
 * and sendData later reads those marks back from mData to build its request. Playback is stopped
 * on pause, on refresh and when the screen turns off.
 */
package com.dortevio.upen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.dortevio.upen.adapter.SyncDetailNewChildAdapter;
import com.dortevio.upen.model.PoemDetailModel;
import com.dortevio.upen.model.PoemDetailResponseModel;
import com.dortevio.upen.model.SetLearnTaskResult;
import com.dortevio.upen.model.SetMyListenTaskModel;
import com.dortevio.upen.model.SyncDetailData;
import com.dortevio.upen.model.SyncDetailModel;
import com.dortevio.upen.model.SyncDetailResponseModel;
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

public class SyncDetailActivity extends XActivity implements SpringView.OnFreshListener, BaseQuickAdapter.RequestLoadMoreListener {

  @BindView(R.id.back_view)
  ImageView toolbarLeftTitle;
  @BindView(R.id.title_view)
  TextView toolbarMainTitle;
  @BindView(R.id.send_view)
  ImageView toolbarSendView;
  @BindView(R.id.search_view)
  ImageView toolbarSearchView;
  @BindView(R.id.sync_detail_sv)
  SpringView detailSpringView;
  @BindView(R.id.sync_detail_rv)
  RecyclerView detailRecyclerView;
  private SharedPref globalVariablesp;
  /**
   * Every item loaded across all pages. Item clicks, sendData and the adapter all index into this
   * one list by position.
   */
  private ArrayList<SyncDetailData> mData;
  private SyncDetailNewChildAdapter mSyncDetailAdapter;
  /**
   * Selected items keyed by their string id. The click handler caps the count at
   * Constant.SYNC_SELECT_MAX_COUNT, and a second tap on the same row removes its entry.
   */
  public HashMap<String,SyncDetailData> selectedItems = new HashMap<>();
  /**
   * One-based page for the next fetch. onLoadmore raises it and onRefresh resets it. A success
   * clamps it to the server's pageCount, and a failure steps it back.
   */
  private int mPageNo = 1;
  /**
   * True only when the index extra is 1 or 2. It makes initData, onRefresh and onLoadmore call
   * fetchSyncData instead of fetchPoemData.
   */
  private boolean mIsSync = false;
  private int mSubjectId = -1;
  /**
   * Sent as the request's tutId. Loaded units take their tutId from the response instead.
   */
  private long mTutId = -1;
  private String mModuleType;
  private ScreenObserver screenObserver;
  /**
   * Kept so processSearch can pass the same index on to the search screen.
   */
  private int mIndex = -1;

  /**
   * Creates the preference store, the item list and the screen observer. initView and initListener
   * use these objects, so this must run before them.
   */
  @Override
  public void init() {
    super.init();
    globalVariablesp = SharedPref.getInstance(context);
    mData = new ArrayList<>();
    screenObserver = new ScreenObserver(context);
  }

  @Override
  public void initView() {
    super.initView();
    toolbarLeftTitle.setVisibility(View.VISIBLE);
    toolbarLeftTitle.setImageResource(R.drawable.back_white);
    toolbarMainTitle.setText(R.string.first_resources_title);
    toolbarMainTitle.setTextColor(Color.WHITE);
    toolbarMainTitle.setVisibility(View.VISIBLE);
    toolbarSendView.setVisibility(View.VISIBLE);
    toolbarSearchView.setVisibility(View.VISIBLE);

    if (getIntent()!=null) {
      String name = getIntent().getStringExtra(Constant.EXTRA_NAME);
      toolbarMainTitle.setText(name);
      mIndex = getIntent().getIntExtra(Constant.EXTRA_INDEX,-1);
      // Example: SyncFirstCatalogActivity sends index 3 for its direct entry, which gives false
      // here, so that screen shows the poem list.
      mIsSync = (mIndex==1||mIndex==2);
      mSubjectId = getIntent().getIntExtra(Constant.EXTRA_SUBJECT_ID,-1);
      mTutId = getIntent().getLongExtra(Constant.EXTRA_TUT_ID,-1);
      mModuleType = getIntent().getStringExtra(Constant.EXTRA_MODULE_TYPE);
    }

    detailSpringView.setListener(this);
    detailSpringView.setType(SpringView.Type.FOLLOW);
    detailSpringView.setHeader(new DefaultHeader(context));
    detailSpringView.setFooter(new DefaultFooter(context));

    detailRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    detailRecyclerView.setHasFixedSize(true);

    // Starts with no data. The first page's response handler gives it mData through setNewData.
    mSyncDetailAdapter = new SyncDetailNewChildAdapter(context,R.layout.adapter_sync_detail_item,null);
    detailRecyclerView.setAdapter(mSyncDetailAdapter);
  }

  /**
   * Uses mSyncDetailAdapter from initView and screenObserver from init, so both must already
   * exist.
   */
  @Override
  public void initListener() {
    super.initListener();
    toolbarLeftTitle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    mSyncDetailAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // A marked row is unmarked and its id dropped from selectedItems. An unmarked row is
        // marked only while there is room under the cap.
        if (mData.get(position).itemSelectMark) {
          mData.get(position).itemSelectMark = false;
          if (selectedItems.containsKey(mData.get(position).id)){
            selectedItems.remove(mData.get(position).id);
          }
        } else {
            // The limit counts map entries. With a cap of N, the tap after N selections shows a
            // toast and leaves the row unmarked.
            if (selectedItems.size()<Constant.SYNC_SELECT_MAX_COUNT){
              mData.get(position).itemSelectMark = true;
              selectedItems.put(mData.get(position).id,mData.get(position));
            } else {
              AppKit.ShowToast(context, R.string.sync_select_more_tip);
            }
        }
        mSyncDetailAdapter.notifyDataSetChanged();
      }
    });
    // This registration is removed in onDestroy through stopScreenStateUpdate.
    screenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
      @Override
      public void onScreenOn() {  //开屏
        Log.d("SyncDetailActivity","开锁");
      }

      @Override
      public void onScreenOff() { //息屏，关闭手机声音
        Log.d("SyncDetailActivity","关锁");
        // After the player is released, the adapter's setPlay is called and every row is redrawn.
        MediaPlayerManager.release();
        mSyncDetailAdapter.setPlay();
        mSyncDetailAdapter.notifyDataSetChanged();
      }
    });
    toolbarSearchView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        processSearch();
      }
    });
    toolbarSendView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        sendData();
      }
    });
  }

  /**
   * Builds the listen-task request from the marked rows and the stored schedule settings, then
   * posts it. URLs are collected in list order from itemSelectMark in mData, not from
   * selectedItems.
   */
  private void sendData(){
    String bookName = globalVariablesp.getString(Constant.PARAM_BOOK_NAME,"");
    List<String> urls = new ArrayList<>();
    int length = mData==null?0:mData.size();
    for (int i=0;i<length;i++) {
      if (mData.get(i).itemSelectMark) {
        urls.add(mData.get(i).url);
      }
    }
    // Joins the URLs with "|" and no trailing separator. Example: urls a, b and c give "a|b|c",
    // one url gives just that url, and none gives an empty string.
    StringBuilder urlBuilder = new StringBuilder();
    for (int i=0;i<urls.size();i++) {
      if (urlBuilder.length()>0){
        urlBuilder.append("|");
      }
      urlBuilder.append(urls.get(i));
    }
    String allUrls = urlBuilder.toString();
    Log.e("--SyncDetailActivity--", "sendData: " + allUrls);
    SetMyListenTaskModel model = new SetMyListenTaskModel();
    model.userid = globalVariablesp.getString("userid","");
    model.pcode = globalVariablesp.getString("pcode","");
    model.weekday = AccountManager.getInstance().weekIndex;
    // A listen type of 0 fills only the morning fields, and any other value fills only the night
    // fields. The other half of the model keeps its default values.
    int listenType = globalVariablesp.getInt(Constant.PARAM_LISTEN_TYPE,0);
    if (listenType==0) {
      // Both branches read the same switch preference, mapping true to 1 and false to 0.
      boolean morningState = globalVariablesp.getBoolean(Constant.PARAM_MELISTEN_SWITCH,false);
      if (morningState) {
        model.mornswitch = 1;
      } else {
        model.mornswitch = 0;
      }
      model.mornstart = globalVariablesp.getString(Constant.PARAM_START_TIME,"");
      model.morntime = globalVariablesp.getString(Constant.PARAM_CONTINUE_TIME,"");
      // The resource id sent is the stored book name. One source of that name is
      // SyncFirstCatalogActivity.setSpDataParam.
      model.mornresid = bookName;
      model.mornurls = allUrls;
    } else {
      boolean nightState = globalVariablesp.getBoolean(Constant.PARAM_MELISTEN_SWITCH,false);
      if (nightState) {
        model.nightswitch = 1;
      } else {
        model.nightswitch = 0;
      }
      model.nightstart = globalVariablesp.getString(Constant.PARAM_START_TIME,"");
      model.nighttime = globalVariablesp.getString(Constant.PARAM_CONTINUE_TIME,"");
      model.nightresid = bookName;
      model.nighturls = allUrls;
    }

    NetApi.setMorningEveningListenTask(model, new JsonCallback<SetLearnTaskResult>() {
      @Override
      public void onResponse(SetLearnTaskResult response, int i) {
        // The server message is shown in a toast whatever the outcome. Only a code of exactly
        // "success" goes on to SyncLearningActivity.
        AppKit.ShowToast(context, response.message);
        if (response.code.equals("success")){
          Intent intent = new Intent(context,SyncLearningActivity.class);
          startActivity(intent);
        }
      }
      @Override
      public void onFail(Call call, Exception e, int i) {

      }
    });
  }

  @Override
  public void onLoadMoreRequested() {

  }

  private void processSearch() {
    Intent intent = new Intent(context,SyncSearchActivity.class);
    intent.putExtra(Constant.EXTRA_INDEX,mIndex);
    AppKit.returnActivity(context,intent);
  }

  /**
   * Loads page 1, the initial value of mPageNo, from the endpoint chosen by mIsSync.
   */
  @Override
  public void initData(Bundle savedInstanceState) {
    if (mIsSync) {
      fetchSyncData();
    } else {
      fetchPoemData();
    }
  }

  /**
   * Requests one page of units for mSubjectId and mTutId and appends the new ones to mData. The
   * handler acts only on status "1" with a non-null value. In every response case it ends the
   * refresh or load animation.
   */
  private void fetchSyncData() {
    JsonCallback<SyncDetailResponseModel> callback = new JsonCallback<SyncDetailResponseModel>() {

      @Override
      public void onResponse(SyncDetailResponseModel response, int id) {
        if (response!=null&&response.status.equals("1")&&response.value!=null) {
          // Example: loading page 4 when pageCount is 3 sets mPageNo to 3, so the next load-more
          // asks for page 4 again.
          if (mPageNo>response.value.pageCount){
            mPageNo = response.value.pageCount;
          }
          // A missing or empty unit array, such as one from a page past the end, shows the no-more
          // tip and leaves the list unchanged.
          if (response.value.unints!=null&&response.value.unints.length>0) {
            SyncDetailData syncDetailData;
            for (SyncDetailResponseModel.SyncUnit syncItem : response.value.unints) {
              syncDetailData = new SyncDetailData();
              syncDetailData.id = syncItem.eId;
              syncDetailData.name = syncItem.name;
              syncDetailData.indexNo = syncItem.indexNo;
              syncDetailData.moduleType = mModuleType;
              syncDetailData.subjectId = mSubjectId;
              syncDetailData.tutId = response.value.tutId;
              syncDetailData.url = syncItem.url;
              // A unit is added only when mData.contains finds no equal entry. Which units count
              // as equal depends on SyncDetailData's equality.
              if (!mData.contains(syncDetailData)){
                mData.add(syncDetailData);
              }
            }
            // Only the first page hands the list to the adapter. Later pages add to the same list
            // and depend on the redraw that follows.
            if (mPageNo == 1) {
              mSyncDetailAdapter.setNewData(mData);
            }
            mSyncDetailAdapter.notifyDataSetChanged();
          }else {
            AppKit.ShowToast(context,R.string.no_more_resources_tips);
          }
        }
        detailSpringView.onFinishFreshAndLoad();
      }

      @Override
      public void onFail(Call call, Exception e, int i) {
        // Undoes the increment made by load-more. A failed load from page 2 returns to 1, and a
        // failed refresh at page 1 drops to 0 and is floored back to 1.
        mPageNo--;
        if (mPageNo < 1) {
          mPageNo = 1;
        }
        detailSpringView.onFinishFreshAndLoad();
      }
    };
    SyncDetailModel model = new SyncDetailModel();
    // DeviceID is stored as an int, so a missing value is sent as the text "-1".
    model.machine_no = String.valueOf(globalVariablesp.getInt("DeviceID", -1));
    model.modelCode = globalVariablesp.getString("Type", "");
    model.pageno = mPageNo;
    model.subjectid = mSubjectId;
    model.tutId = mTutId;
    // The Chinese subject id uses its own endpoint. Every other id, including -1, goes to the
    // English endpoint.
    if (mSubjectId==Constant.SUBJECT_CHIN_ID) {
      NetApi.fetchChinSyncDetailData(model,callback);
    } else {
      NetApi.fetchEngSyncDetailData(model,callback);
    }
  }

  /**
   * Uses the same paging, clamping, duplicate check and failure rollback as fetchSyncData, but for
   * poems. The request carries no subject or tut id.
   */
  private void fetchPoemData() {
    PoemDetailModel model = new PoemDetailModel();
    model.machine_no = String.valueOf(globalVariablesp.getInt("DeviceID", -1));
    model.modelCode = globalVariablesp.getString("Type", "");
    model.pageno = mPageNo;
    NetApi.fetchPoemDetailData(model, new JsonCallback<PoemDetailResponseModel>() {
      @Override
      public void onResponse(PoemDetailResponseModel response, int i) {
        if (response!=null&&response.status.equals("1")&&response.value!=null) {
          if (mPageNo>response.value.pageCount){
            mPageNo = response.value.pageCount;
          }
          if (response.value.poetry!=null&&response.value.poetry.length>0){
            SyncDetailData syncDetailData;
            for (PoemDetailResponseModel.PoemDetailItem item : response.value.poetry) {
              syncDetailData = new SyncDetailData();
              // Poem ids are numeric but stored as text, so they share the String key of
              // selectedItems with sync units. Poems take moduleType from the response and
              // leave tutId unset.
              syncDetailData.id = String.valueOf(item.id);
              syncDetailData.name = item.title;
              syncDetailData.indexNo = item.no;
              syncDetailData.moduleType = response.value.moduleType;
              syncDetailData.subjectId = mSubjectId;
              syncDetailData.url = item.url;
              if (!mData.contains(syncDetailData)){
                mData.add(syncDetailData);
              }
            }
            if (mPageNo == 1) {
              mSyncDetailAdapter.setNewData(mData);
            }
            mSyncDetailAdapter.notifyDataSetChanged();
          }else {
            AppKit.ShowToast(context,R.string.no_more_resources_tips);
          }
        }
        detailSpringView.onFinishFreshAndLoad();
      }
      @Override
      public void onFail(Call call, Exception e, int i) {
        mPageNo--;
        if (mPageNo < 1) {
          mPageNo = 1;
        }
        detailSpringView.onFinishFreshAndLoad();
      }
    });
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_sync_detail;
  }

  /**
   * Pauses and releases the player whenever the activity leaves the foreground, so audio does not
   * continue behind another screen.
   */
  @Override
  protected void onPause() {
    super.onPause();
    MediaPlayerManager.pause();
    MediaPlayerManager.release();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    screenObserver.stopScreenStateUpdate();
  }

  /**
   * Stops playback, then reloads page 1. mData is not cleared here, so items already shown stay
   * and the fetch appends only entries that contains does not match.
   */
  @Override
  public void onRefresh() {
    MediaPlayerManager.release();
    mSyncDetailAdapter.setPlay();
    mPageNo = 1;
    if (mIsSync) {
      fetchSyncData();
    } else {
      fetchPoemData();
    }
  }

  /**
   * Advances the page before fetching. onFail undoes the step if the request fails, and a success
   * pulls a page past the end back to pageCount.
   */
  @Override
  public void onLoadmore() {
    mPageNo++;
    if (mIsSync) {
      fetchSyncData();
    } else {
      fetchPoemData();
    }
  }

}

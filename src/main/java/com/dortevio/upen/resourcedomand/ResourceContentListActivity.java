/*
 * Lists playable items for one resource id in one of two modes chosen by the Intent's content
 * type. In Baidu mode it shows album tracks, fetched a page at a time after the last episode held;
 * otherwise it shows a category's original resources, fetched in one reply. Both fetches convert
 * server entries into ResourceListData, append unseen ones to mData, which the adapter shares, and
 * end the SpringView animation. Refresh stops playback and starts over from an empty list, and
 * leaving the screen stops and releases the shared MediaPlayerManager player.
 */
package com.dortevio.upen.resourcedomand;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.upen.R;
import com.dortevio.upen.UpenApplication;
import com.dortevio.upen.adapter.ResourceContentListAdapter;
import com.dortevio.upen.model.ResourceBaiDuListResponseModel;
import com.dortevio.upen.model.ResourceBaiduModel;
import com.dortevio.upen.model.ResourceListData;
import com.dortevio.upen.model.ResourceZuChuangModel;
import com.dortevio.upen.model.ResourceZuchuangListResponseModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.tools.AccountManager;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.Constant;
import com.dortevio.upen.utils.MediaPlayerManager;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;
import com.selrafen.lcrapiddeveloplibrary.container.DefaultFooter;
import com.selrafen.lcrapiddeveloplibrary.container.DefaultHeader;
import com.selrafen.lcrapiddeveloplibrary.widget.SpringView;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * The resources of one category (original resources) or the tracks of one Baidu album, played on
 * the phone or on the pen.
 */
public class ResourceContentListActivity extends XActivity implements SpringView.OnFreshListener {
    /**
     * Kept as a string because ResourceBaiduModel.pagesize takes one; only the Baidu request sends
     * it.
     */
    private static final String PAGESIZE = "20";

    TextView toolbarLeftTitle;
    TextView toolbarMainTitle;
    TextView singleName;
    SpringView contentSpringView;
    RecyclerView contentRecyclerView;

    private ResourceContentListAdapter mAdapter;
    private ArrayList<ResourceListData> mData;
    private String resourceId;
    /**
     * Only RESOURCECONTENT_BAIDU selects the Baidu path; any other value, null included, selects
     * the original-resource path.
     */
    private String contentType;

    @Override
    public void init() {
        super.init();
        mData = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_resource_content_list;
    }

    @Override
    public void initView() {
        super.initView();
        toolbarLeftTitle = findViewById(R.id.lt_main_title_left);
        toolbarMainTitle = findViewById(R.id.lt_main_title);
        singleName = findViewById(R.id.resource_single_name);
        contentSpringView = findViewById(R.id.resource_content_sv);
        contentRecyclerView = findViewById(R.id.resource_content_rv);
        toolbarMainTitle.setText(getIntent().getStringExtra(Constant.KEY_TITLE));
        contentSpringView.setListener(this);
        contentSpringView.setType(SpringView.Type.FOLLOW);
        contentSpringView.setHeader(new DefaultHeader(context));
        contentSpringView.setFooter(new DefaultFooter(context));
        contentRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new ResourceContentListAdapter(context, R.layout.adapter_resource_content_item, mData);
        contentRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        toolbarLeftTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter calls this with the chosen item, and the label stays visible afterwards,
        // even across a refresh.
        mAdapter.setUpdateContentUICallBack(new ResourceContentListAdapter.UpdateContentUICallBack() {
            @Override
            public void showSinglePlay(ResourceListData data) {
                singleName.setText("当前选择:" + data.name);
                singleName.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        resourceId = getIntent().getStringExtra(Constant.RESOURCE_ID);
        contentType = getIntent().getStringExtra(Constant.RESOURCECONTENT_TYPE);
        // "0" requests the first page of tracks; the original-resource path ignores the argument.
        fetchContent("0");
    }

    private void fetchContent(String lastEpisode) {
        if (Constant.RESOURCECONTENT_BAIDU.equals(contentType)) {
            fetchBaiduTrackData(lastEpisode);
        } else {
            fetchZuChuangContentData();
        }
    }

    /**
     * 组创资源列表,一次返回
     */
    private void fetchZuChuangContentData() {
        JsonCallback<ResourceZuchuangListResponseModel> callback = new JsonCallback<ResourceZuchuangListResponseModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                // A failure only ends the animation, with no toast and no change to the list.
                contentSpringView.onFinishFreshAndLoad();
            }

            @Override
            public void onResponse(ResourceZuchuangListResponseModel response, int id) {
                if ("success".equals(response.code) && response.data != null && response.data.length > 0) {
                    for (ResourceZuchuangListResponseModel.ResourceZuChuangInfo info : response.data) {
                        ResourceListData data = new ResourceListData();
                        // Numbers entries from the current list size; for example, with 3 items
                        // held the next one gets "4".
                        data.index = "" + (mData.size() + 1);
                        data.fileId = info.fileid;
                        data.name = info.filetitle;
                        data.playurl = info.url;
                        data.isCollection = info.iscollection;
                        // contains uses ResourceListData.equals to decide what counts as a
                        // duplicate.
                        if (!mData.contains(data)) mData.add(data);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // An empty reply or a non-success code only shows the toast and leaves the
                    // list unchanged.
                    AppKit.ShowToast(context, R.string.no_more_resources_tips);
                }
                contentSpringView.onFinishFreshAndLoad();
            }
        };
        ResourceZuChuangModel model = new ResourceZuChuangModel();
        // This route identifies the user by the user id from AppKit, not by the API token that the
        // Baidu route sends.
        model.userid = AppKit.getUserId(UpenApplication.getContext());
        model.sortid = resourceId;
        NetApi.fetchZuChuangResourceData(model, callback);
    }

    /**
     * 百度专辑的音频,从lastEpisode之后取一页
     */
    private void fetchBaiduTrackData(String lastEpisode) {
        JsonCallback<ResourceBaiDuListResponseModel> callback = new JsonCallback<ResourceBaiDuListResponseModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                contentSpringView.onFinishFreshAndLoad();
            }

            @Override
            public void onResponse(ResourceBaiDuListResponseModel response, int id) {
                if ("success".equals(response.code) && response.data != null && response.data.list != null && response.data.list.length > 0) {
                    for (ResourceBaiDuListResponseModel.BaiDuUnit unit : response.data.list) {
                        ResourceListData data = new ResourceListData();
                        // The server's episode string becomes both the shown index and the paging
                        // cursor that onLoadmore reads.
                        data.index = unit.episode;
                        data.episode = unit.episode;
                        // In Baidu mode fileId receives the album id and playurl receives traceid,
                        // so both fields carry ids.
                        data.fileId = unit.albumid;
                        data.name = unit.tracename;
                        data.playurl = unit.traceid;
                        if (!mData.contains(data)) mData.add(data);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    AppKit.ShowToast(context, R.string.no_more_resources_tips);
                }
                contentSpringView.onFinishFreshAndLoad();
            }
        };
        ResourceBaiduModel model = new ResourceBaiduModel();
        model.accesstoken = AccountManager.getInstance().getApiToken();
        model.albumid = resourceId;
        model.lastepisode = lastEpisode;
        model.pagesize = PAGESIZE;
        NetApi.fetchBaiduTrackData(model, callback);
    }

    @Override
    public void onRefresh() {
        // Stops the player, empties the list and redraws it before refetching from "0", so the
        // refreshed list starts without the earlier pages.
        MediaPlayerManager.release();
        mData.clear();
        mAdapter.notifyDataSetChanged();
        fetchContent("0");
    }

    @Override
    public void onLoadmore() {
        // Uses the last item's episode as the cursor; for example, a last episode of "20" fetches
        // the tracks after 20. Original resources arrive in one reply and an empty list has no
        // cursor, so in those cases the call only ends the animation.
        if (Constant.RESOURCECONTENT_BAIDU.equals(contentType) && !mData.isEmpty()) {
            fetchBaiduTrackData(mData.get(mData.size() - 1).episode);
        } else {
            contentSpringView.onFinishFreshAndLoad();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates the adapter's play state through setPlay, then pauses and releases the shared
        // player, so playback stops whenever the screen is paused.
        mAdapter.setPlay();
        MediaPlayerManager.pause();
        MediaPlayerManager.release();
    }
}

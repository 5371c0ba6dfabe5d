/*
 * Shows a paged list of Baidu albums for the category id and sort name passed in the Intent, and
 * opens ResourceContentListActivity in Baidu mode for a tapped album. Pull-down resets mPageNo to
 * the first page and pull-up advances it. Either way, fetchAlbumData requests that page, appends
 * unseen albums to mData, which the adapter shares, and ends the SpringView animation. The page
 * counter is the only paging state: a failed load steps it back, and a reply clamps it to the
 * server's total page count.
 */
package com.dortevio.upen.resourcedomand;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.upen.R;
import com.dortevio.upen.adapter.ResourceCatalogListAdapter;
import com.dortevio.upen.model.BaiduResourceResponseModel;
import com.dortevio.upen.model.BookCatalogModel;
import com.dortevio.upen.model.ResourceCatalogData;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.tools.AccountManager;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.Constant;
import com.selrafen.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;
import com.selrafen.lcrapiddeveloplibrary.container.DefaultFooter;
import com.selrafen.lcrapiddeveloplibrary.container.DefaultHeader;
import com.selrafen.lcrapiddeveloplibrary.widget.SpringView;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * The album catalogue of one category; an album opens the list of its tracks.
 */
public class ResourceCatalogListActivity extends XActivity implements SpringView.OnFreshListener {
    private static final int FIRST_PAGE = 1;
    private static final int PAGESIZE = 20;

    TextView toolbarLeftTitle;
    TextView toolbarMainTitle;
    SpringView catalogSpringView;
    RecyclerView catalogRecyclerView;

    private ResourceCatalogListAdapter mAdapter;
    private ArrayList<ResourceCatalogData> mData;
    private String resourceId;
    private String sortName;
    /**
     * This is the page the next fetch requests. onRefresh or onLoadmore sets it before the request
     * and the callback corrects it afterwards; only the totalpage clamp can take it below
     * FIRST_PAGE.
     */
    private int mPageNo = FIRST_PAGE;

    @Override
    public void init() {
        super.init();
        // Created in init, before initView builds the adapter on this same list, so later
        // additions need only notifyDataSetChanged.
        mData = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_resource_catalog_list;
    }

    @Override
    public void initView() {
        super.initView();
        toolbarLeftTitle = findViewById(R.id.lt_main_title_left);
        toolbarMainTitle = findViewById(R.id.lt_main_title);
        catalogSpringView = findViewById(R.id.resource_catalog_sv);
        catalogRecyclerView = findViewById(R.id.resource_catalog_rv);
        toolbarMainTitle.setText(getIntent().getStringExtra(Constant.KEY_TITLE));
        catalogSpringView.setListener(this);
        catalogSpringView.setType(SpringView.Type.FOLLOW);
        catalogSpringView.setHeader(new DefaultHeader(context));
        catalogSpringView.setFooter(new DefaultFooter(context));
        catalogRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new ResourceCatalogListAdapter(context, R.layout.adapter_resource_catalog_item, mData);
        catalogRecyclerView.setAdapter(mAdapter);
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
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes mData directly, which is correct because the adapter was built
                // on this list.
                ResourceCatalogData album = mData.get(position);
                Intent intent = new Intent(ResourceCatalogListActivity.this, ResourceContentListActivity.class);
                intent.putExtra(Constant.KEY_TITLE, album.name);
                intent.putExtra(Constant.RESOURCE_ID, album.albumid);
                intent.putExtra(Constant.RESOURCECONTENT_TYPE, Constant.RESOURCECONTENT_BAIDU);
                // The sort name from the Intent is passed on unchanged together with the album id.
                intent.putExtra(Constant.SORTNAME, sortName);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        resourceId = getIntent().getStringExtra(Constant.RESOURCE_ID);
        sortName = getIntent().getStringExtra(Constant.SORTNAME);
        fetchAlbumData();
    }

    /**
     * 百度专辑目录,按页获取
     */
    private void fetchAlbumData() {
        JsonCallback<BaiduResourceResponseModel> callback = new JsonCallback<BaiduResourceResponseModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                // Undoes onLoadmore's increment so the same page is requested again next time. For
                // example, a failed load of page 3 leaves mPageNo at 2, while after a failed
                // refresh max keeps it at 1.
                mPageNo = Math.max(FIRST_PAGE, mPageNo - 1);
                catalogSpringView.onFinishFreshAndLoad();
            }

            @Override
            public void onResponse(BaiduResourceResponseModel response, int id) {
                if ("success".equals(response.code) && response.data != null) {
                    // Clamps the counter to the server's last page. For example, totalpage 4 with
                    // mPageNo 5 gives 4, so the next load asks for 5 again instead of 6; a
                    // totalpage of 0 sets the counter to 0.
                    if (mPageNo > response.data.totalpage) mPageNo = response.data.totalpage;
                    if (response.data.list != null && response.data.list.length > 0) {
                        for (BaiduResourceResponseModel.BaiDuUnit unit : response.data.list) {
                            ResourceCatalogData data = new ResourceCatalogData();
                            data.sourceId = unit.albumid;
                            data.name = unit.albumname;
                            data.albumid = unit.albumid;
                            data.albumname = unit.albumname;
                            data.img200 = unit.img200;
                            data.img400 = unit.img400;
                            data.img800 = unit.img800;
                            data.tracknum = unit.tracknum;
                            data.playcount = unit.playcount;
                            data.source = unit.source;
                            // Duplicates are skipped through contains, which relies on
                            // ResourceCatalogData.equals. Refresh does not clear mData, so a
                            // reloaded page 1 is merged into what is already shown.
                            if (!mData.contains(data)) mData.add(data);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An empty page only shows the toast and does not step mPageNo back.
                        AppKit.ShowToast(context, R.string.no_more_resources_tips);
                    }
                }
                // Runs for every reply, successful or not, so the header or footer animation
                // always ends.
                catalogSpringView.onFinishFreshAndLoad();
            }
        };
        BookCatalogModel model = new BookCatalogModel();
        model.accesstoken = AccountManager.getInstance().getApiToken();
        model.pid = resourceId;
        model.sortname = sortName;
        // Page number and page size are sent as strings.
        model.page = "" + mPageNo;
        model.pagesize = "" + PAGESIZE;
        NetApi.fetchBaiduAlbumData(model, callback);
    }

    @Override
    public void onRefresh() {
        mPageNo = FIRST_PAGE;
        fetchAlbumData();
    }

    @Override
    public void onLoadmore() {
        mPageNo += 1;
        fetchAlbumData();
    }
}

/*
 * Shows a list of resource categories fetched from the server and opens a follow-up screen for the
 * category the user taps. The adapter is created in initView and the click listener in
 * initListener attaches to it, so initView has to run first. The fetch started from initData
 * refills mResource and hands that same list to the adapter, so positions in the click handler
 * index exactly what is on screen. Where a tap leads depends on the item's resource type and sort
 * type.
 */
package com.dortevio.upen.resourcedomand;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dortevio.upen.BookListActivity;
import com.dortevio.upen.R;
import com.dortevio.upen.adapter.BookCatalogListAdapter;
import com.dortevio.upen.model.BookCatalogData;
import com.dortevio.upen.model.BookCatalogResponseModel;
import com.dortevio.upen.model.ResourceOtherModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.Constant;
import com.selrafen.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

import java.util.ArrayList;

import okhttp3.Call;

public class ResourceBDAndZCActivity extends XActivity {
    private final static String TAG = ResourceBDAndZCActivity.class.getName();
    /**
     * Values of BookCatalogData.resourceType that choose the destination in the item click
     * handler; an item with any other type does nothing when tapped.
     */
    private final static String RESOURCETYPE_ZUCHUANG = "1";
    private final static String RESOURCETYPE_BAIDU = "2";
    @BindView(R.id.lt_main_title_left)
    TextView toolbarLeftTitle;
    @BindView(R.id.lt_main_title)
    TextView toolbarMainTitle;
    @BindView(R.id.lt_main_title_right)
    TextView toolbarSendView;
    @BindView(R.id.lt_main_title_right_Img)
    ImageView toolbarSearchView;
    @BindView(R.id.resource_bdAndzc_rv)
    RecyclerView resourceBdAndZcRecyclerView;

    private String resourceId;
    private String resourceName;
    /**
     * Backing list for the adapter: created in init, cleared and refilled by each successful
     * fetch, and read by position when an item is tapped.
     */
    private ArrayList<BookCatalogData> mResource;
    private BookCatalogListAdapter resourceBdAndZcAdapter;

    @Override
    public void init() {
        super.init();
        mResource = new ArrayList<>();
    }

    @Override
    public void initView() {
        super.initView();

        // 界面要显示的内容
        toolbarLeftTitle.setVisibility(View.VISIBLE);

        Intent intent = getIntent();

        // The title the caller passed under "KEY_TITLE" becomes the toolbar title.
        resourceName = intent.getStringExtra("KEY_TITLE");

        //使用intent传进来的资源名称设置界面要显示的内容
        toolbarMainTitle.setText(resourceName);
        toolbarMainTitle.setVisibility(View.VISIBLE);
        resourceBdAndZcRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; the rows appear once fetchBdAndZcCatalog delivers them through
        // setNewData.
        resourceBdAndZcAdapter = new BookCatalogListAdapter(context, R.layout.adapter_book_catalog_itemhorizon, null);
        resourceBdAndZcRecyclerView.setAdapter(resourceBdAndZcAdapter);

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

        resourceBdAndZcAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // position indexes mResource directly because the adapter was given that same list
                // in setNewData.
                BookCatalogData currentCatalog = mResource.get(position);
                String resourceType = currentCatalog.resourceType;
                if (RESOURCETYPE_ZUCHUANG.equals(resourceType)) {
                    //跳转到原创资源选择页面
                    Intent intent = new Intent();

                    // Sort type "0" marks a category, which opens its content list with the
                    // zuchuang content type; any other sort type opens the book list for that id.
                    if (currentCatalog.sorttype.equals("0")) {//如果是资源分类
                        //继续跳转到内容列表
                        intent.putExtra("KEY_TITLE", currentCatalog.bookName);
                        intent.setClass(ResourceBDAndZCActivity.this, ResourceContentListActivity.class);
                        intent.putExtra("RESOURCE_ID", currentCatalog.bookId);
                        intent.putExtra(Constant.RESOURCECONTENT_TYPE, Constant.RESOURCECONTENT_ZUCHUANG);
                        intent.putExtra("sortName", currentCatalog.bookName);
                    } else {//如果是资源列表
                        //跳转到影片列表
                        intent.setClass(ResourceBDAndZCActivity.this, BookListActivity.class);
                        //传递目录id
                        intent.putExtra("BOOK_ID", currentCatalog.bookId);
                        intent.putExtra("KEY_TITLE", currentCatalog.bookName);
                        intent.putExtra("sortType", "sortTypeZuChuang");
                    }
                    startActivity(intent);
                } else if (RESOURCETYPE_BAIDU.equals(resourceType)) {
                    //跳转到百度资源目录
                    Intent intent = new Intent();
                    // Baidu-type items open a catalog list, passing the item's name both as title
                    // and as sortName, and its id as RESOURCE_ID.
                    intent.putExtra("KEY_TITLE", currentCatalog.bookName);
                    intent.setClass(ResourceBDAndZCActivity.this, ResourceCatalogListActivity.class);
                    intent.putExtra("RESOURCE_ID", currentCatalog.bookId);
                    intent.putExtra(Constant.RESOURCECATALOG_TYPE, Constant.RESOURCECATALOG_BAIDU);
                    intent.putExtra("sortName", currentCatalog.bookName);
                    startActivity(intent);
                }


            }
        });

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Log.i(TAG, "resourceId:" + resourceId + "resourceName:" + resourceName);
        //获取资源目录数据
        fetchBdAndZcCatalog();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_resource_bdandzc;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //网络请求,获取资源目录
    private void fetchBdAndZcCatalog() {
        JsonCallback<BookCatalogResponseModel> callback = new JsonCallback<BookCatalogResponseModel>() {
            @Override
            public void onResponse(BookCatalogResponseModel response, int id) {

                // Only a "success" code is handled; any other code, a null response or a null data
                // array leaves the current list untouched.
                if (response != null && response.code.equals("success")) {

                    // An empty array only shows the no-more-resources toast, so the list keeps
                    // whatever it showed before.
                    if (response.data != null) {
                        //返回的是成功的响应
                        if (response.data != null && response.data.length > 0) {
                            // Clearing before refilling keeps a repeated fetch from appending onto
                            // the previous results.
                            mResource.clear();
                            for (BookCatalogResponseModel.BookDownloadUnit downLoadUnit : response.data) {
                                BookCatalogData bookDownloadData = new BookCatalogData();
                                bookDownloadData.bookId = downLoadUnit.id;
                                bookDownloadData.bookName = downLoadUnit.name;
                                bookDownloadData.bookCoverUrl = downLoadUnit.url;
                                bookDownloadData.resourceType = downLoadUnit.restype;
                                // Only units with sort type "0" are kept, and a unit equal to one
                                // already kept is skipped, as judged by BookCatalogData's equals;
                                // for example, units with sort types "0", "1", "0" and distinct
                                // ids give two rows.
                                bookDownloadData.sorttype = downLoadUnit.sorttype;
                                //将数据保存到资源目录所对应的全局变量中,防止重复添加item
                                if (!mResource.contains(bookDownloadData) && downLoadUnit.sorttype.equals("0")) {
                                    //只添加资源目录,不添加资源列表
                                    mResource.add(bookDownloadData);
                                }
                            }
                            // setNewData hands the adapter mResource itself, and the explicit
                            // notify redraws the rows.
                            resourceBdAndZcAdapter.setNewData(mResource);
                            resourceBdAndZcAdapter.notifyDataSetChanged();

                        } else {
                            //提示,没有更多数据
                            AppKit.ShowToast(context, R.string.no_more_resources_tips);
                        }
                    }
                }
            }


            @Override
            public void onFail(Call call, Exception e, int id) {
            }
        };
        // The request carries a freshly constructed ResourceOtherModel with no fields set here;
        // the callback above receives the parsed result.
        ResourceOtherModel resourceOtherModel = new ResourceOtherModel();
        //发送网络请求
        NetApi.fetchOtherResourceData(resourceOtherModel, callback);
    }


}

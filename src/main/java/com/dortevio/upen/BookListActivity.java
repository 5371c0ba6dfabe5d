/*
 * Shows a paged list of books or resources for one category and lets the user send one or several
 * of them to the pen for download. Intent extras give the title, the category id and a sortType
 * that picks either the textbook request or the ZuChuang request; both callbacks turn reply items
 * into BookListData rows in the shared mData list that backs the adapter. Pulling the SpringView
 * down or up calls back into initData with mPageNo reset or advanced. Batch mode works through
 * flags on each BookListData, and a send call joins the chosen ids and URLs with bars into one
 * download request.
 */
package com.dortevio.upen;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dortevio.upen.adapter.BookListAdapter;
import com.dortevio.upen.model.BookCatalogResponseModel;
import com.dortevio.upen.model.BookListData;
import com.dortevio.upen.model.BookListModel;
import com.dortevio.upen.model.BookListResponseModel;
import com.dortevio.upen.model.DBBDownLoadModel;
import com.dortevio.upen.model.ResourceZuChuangModel;
import com.dortevio.upen.model.ResourceZuchuangListResponseModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.receiver.ScreenObserver;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.MediaPlayerManager;
import com.selrafen.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;
import com.selrafen.lcrapiddeveloplibrary.container.DefaultFooter;
import com.selrafen.lcrapiddeveloplibrary.container.DefaultHeader;
import com.selrafen.lcrapiddeveloplibrary.widget.SpringView;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * Serves as the SpringView listener for refresh and load-more, and as the adapter's load-more
 * listener, whose method is empty here.
 */
public class BookListActivity extends XActivity implements SpringView.OnFreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private static final String TAG = BookListActivity.class.getName();

    @BindView(R.id.sync_detail_sv)
    SpringView detailSpringView;

    @BindView(R.id.book_list_rv)
    RecyclerView bookListRecyclerView;

    @BindView(R.id.book_bath)
    ConstraintLayout batchLayout;

    @BindView(R.id.book_single)
    ConstraintLayout bookSingle;

    @BindView(R.id.book_single_name)
    TextView bookSingleName;

    @BindView(R.id.book_single_downtip)
    ImageView singleDownTip;

    @BindView(R.id.book_singleText)
    TextView singleText;

    @BindView(R.id.book_content_showbath)
    ImageView showBatch;

    @BindView(R.id.book_content_tip)
    TextView batchTip;

    @BindView(R.id.booklist_chooseall)
    CheckBox chooseAllItem;

    @BindView(R.id.booklist_completion)
    TextView chooseCompletion;

    @BindView(R.id.book_content_batchdownloadtip)
    ImageView batchDownloadTip;

    @BindView(R.id.book_content_batchdownload)
    TextView batchDownload;

    @BindView(R.id.lt_main_title_left)
    TextView toolbarLeftTitle;

    @BindView(R.id.lt_main_title)
    TextView toolbarMainTitle;

    @BindView(R.id.lt_main_title_right)
    TextView toolbarSendView;

    @BindView(R.id.lt_main_title_right_Img)
    ImageView toolbarSearchView;

    private BookListAdapter mBookListAdapter;

    private String bookName;
    private String bookId;
    /**
     * Page to request next: onRefresh resets it, onLoadmore advances it, and the textbook
     * callbacks step it back on failure or clamp it to the server's page count.
     */
    private int mPageNo = FIRST_PAGE;
    private static final int FIRST_PAGE = 1;
    /**
     * Rows behind the list, filled in place by both fetch callbacks and walked by the batch
     * helpers and the send method.
     */
    private ArrayList<BookListData> mData;
    private int mIndex = -1;
    /**
     * Row picked through the adapter's single-download callback, and read when a single download
     * is sent.
     */
    private BookListData currentBookListData;
    private ScreenObserver screenObserver;

    /**
     * Rows per page, used both in the request and to number rows across pages.
     */
    private int mPageSize = 20;

    @Override
    public void init() {
        super.init();
        mData = new ArrayList<>();
        screenObserver = new ScreenObserver(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_list;
    }

    @Override
    public void initView() {
        super.initView();
        toolbarLeftTitle.setVisibility(View.VISIBLE);
        // The title comes from the KEY_TITLE extra and is kept for the log line in initData.
        bookName = getIntent().getStringExtra("KEY_TITLE");
        toolbarMainTitle.setText(bookName);
        toolbarMainTitle.setVisibility(View.VISIBLE);
        toolbarSearchView.setVisibility(View.GONE);

        detailSpringView.setListener(this);
        detailSpringView.setType(SpringView.Type.FOLLOW);
        detailSpringView.setHeader(new DefaultHeader(context));
        detailSpringView.setFooter(new DefaultFooter(context));
        bookListRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        bookListRecyclerView.setHasFixedSize(true);
        // The adapter starts with no data; the first successful fetch hands it mData.
        mBookListAdapter = new BookListAdapter(context, R.layout.adapter_book_list_item, null);
        bookListRecyclerView.setAdapter(mBookListAdapter);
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
        mBookListAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        // Turning the screen off releases the media player; the observer is stopped again in
        // onDestroy.
        screenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                Log.d("SyncDetailActivity", "开锁");
            }

            @Override
            public void onScreenOff() {
                Log.d("SyncDetailActivity", "关锁");
                MediaPlayerManager.release();
            }
        });
        showBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBatchChoose();
            }
        });
        batchTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBatchChoose();
            }
        });
        chooseCompletion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves batch mode: restores the batch button and tip text, and hides select-all,
                // finish and both bottom bars.
                showBatch.setVisibility(View.VISIBLE);
                chooseAllItem.setVisibility(View.GONE);
                // Unchecking fires the select-all listener when the box was checked, which calls
                // allItemDeal(false, true); the allItemDeal(false, false) below must run after it
                // so each row's batch flag is cleared too.
                chooseAllItem.setChecked(false);
                chooseCompletion.setVisibility(View.GONE);
                batchLayout.setVisibility(View.GONE);
                bookSingle.setVisibility(View.GONE);
                batchTip.setText(getResources().getString(R.string.booklist_downloadbook));
                batchTip.setTextColor(getResources().getColor(R.color.color_black_deep));
                allItemDeal(false, false);
                mBookListAdapter.notifyDataSetChanged();
            }
        });
        batchDownloadTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both batch controls send every checked row.
                sendToDBBToDownload(false);
            }
        });
        batchDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendToDBBToDownload(false);
            }
        });
        singleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both single controls send the row last stored by singleDownLoad.
                sendToDBBToDownload(true);
            }
        });
        singleDownTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendToDBBToDownload(true);
            }
        });
        mBookListAdapter.setBookDownCallBack(new BookListAdapter.ItemBookDownCallBack() {
            @Override
            public void singleDownLoad(BookListData bookListData) {
                // Stored for sendToDBBToDownload(true); the single bar and the finish button
                // appear so the choice can be sent or dismissed.
                currentBookListData = bookListData;
                bookSingle.setVisibility(View.VISIBLE);
                chooseCompletion.setVisibility(View.VISIBLE);
                bookSingleName.setText("当前选择的课本:" + bookListData.bookName);
            }
        });
        toolbarSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBatchChoose();
            }
        });
        chooseAllItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every row gets the same choice, and the batch checkboxes stay shown.
                allItemDeal(isChecked, true);

            }
        });
    }

    /**
     * Sets isChoose and isShowBatchDown on every row in mData, then redraws the whole list.
     */
    private void allItemDeal(boolean isChoose, boolean isShowBatchTip) {
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).isChoose = isChoose;
            mData.get(i).isShowBatchDown = isShowBatchTip;
        }
        mBookListAdapter.notifyDataSetChanged();
    }

    /**
     * 显示批量点击操作界面
     */
    private void showBatchChoose() {
        // Acts only while batchTip is visible; it then shows the batch controls, relabels the tip,
        // flags each row for batch display and hides the single-download bar, so single and batch
        // choice are not offered together.
        if (batchTip.getVisibility() == View.VISIBLE) {
            showBatch.setVisibility(View.GONE);
            chooseCompletion.setVisibility(View.VISIBLE);
            chooseAllItem.setVisibility(View.VISIBLE);
            batchLayout.setVisibility(View.VISIBLE);
            batchTip.setText("全选");
            batchTip.setTextColor(getResources().getColor(R.color.color_red_littleone));
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).isShowBatchDown = true;
            }
            mBookListAdapter.notifyDataSetChanged();
            if (bookSingle.getVisibility() == View.VISIBLE) {
                bookSingle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Called on first load and again with null by onRefresh and onLoadmore, so the extras are
        // read each time; any other sortType starts no request.
        bookId = getIntent().getStringExtra("BOOK_ID");
        String sortType = getIntent().getStringExtra("sortType");
        Log.i(TAG, "bookName:" + bookName + "bookId:" + bookId);
        if ("sortTypeYXP".equals(sortType)) {
            fetchBookListData();
        } else if ("sortTypeZuChuang".equals(sortType)) {
            fetchResourceZuChuangContentListData();
        }
    }

    /**
     * 教材列表
     */
    private void fetchBookListData() {
        JsonCallback<BookListResponseModel> callback = new JsonCallback<BookListResponseModel>() {

            @Override
            public void onFail(Call call, Exception e, int id) {
                // Undoes the advance made by onLoadmore; a failed refresh at page 1 gives 0, which
                // is clamped back to 1.
                mPageNo -= 1;
                if (mPageNo < FIRST_PAGE) {
                    mPageNo = FIRST_PAGE;
                }
                detailSpringView.onFinishFreshAndLoad();
            }

            @Override
            public void onResponse(BookListResponseModel response, int id) {
                if (response == null) {
                    detailSpringView.onFinishFreshAndLoad();
                    return;
                }
                if (response.code.equals("success") && response.data != null) {
                    // Keeps the page number within range: if onLoadmore moved 4 to 5 but totalpage
                    // is 4, mPageNo goes back to 4, so the next load-more asks for page 5 again
                    // instead of 6.
                    if (mPageNo > response.data.totalpage) {
                        mPageNo = response.data.totalpage;
                    }
                    if (response.data.list != null && response.data.list.length > 0) {
                        int start = 0;
                        for (BookListResponseModel.BookUnit model : response.data.list) {
                            BookListData listData = new BookListData();
                            listData.id = model.id;
                            listData.bookName = model.name;
                            listData.pic = model.pic;
                            listData.downloadUrl = model.url;
                            listData.fileSize = model.filesize;
                            listData.section = model.section;
                            listData.fileId = model.id;
                            // Running number across pages: the third item of page 2 with 20 per
                            // page gets (2 - 1) * 20 + 3 = 23.
                            listData.index = "" + ((mPageNo - 1) * mPageSize + (++start));
                            // Rows equal to one already held are skipped, so a refresh or a
                            // repeated page does not add them twice.
                            if (!mData.contains(listData)) {
                                mData.add(listData);
                            }
                        }
                        // Only the first page hands mData to the adapter; later pages add to the
                        // same list and just redraw.
                        if (mPageNo == FIRST_PAGE)
                            mBookListAdapter.setNewData(mData);

                        mBookListAdapter.notifyDataSetChanged();
                    } else {
                        // An empty page only shows a toast, and mPageNo stays where the load-more
                        // put it.
                        AppKit.ShowToast(context, R.string.no_more_resources_tips);
                    }
                }

                // Reached by non-null replies of any code, so the pull animation ends for them
                // too.
                detailSpringView.onFinishFreshAndLoad();

            }
        };
        BookListModel model = new BookListModel();
        // The request carries user id, category id, pen code and paging; a missing pen code only
        // shows a warning and the request is still sent.
        model.userid = AppKit.getUserId(UpenApplication.getContext());
        model.sortid = bookId;
        model.pcode = AppKit.getPcode(UpenApplication.getContext());
        if (model.pcode == null) {
            AppKit.ShowToast(this, "请绑定点读笔");
        }
        model.page = mPageNo;
        model.pagesize = mPageSize;

        NetApi.fetchBookListData(model, callback);
    }

    /**
     * 作创资源列表
     */
    private void fetchResourceZuChuangContentListData() {
        // This request sends no page fields, yet rows are still numbered with mPageNo, and each
        // non-empty reply hands mData to the adapter again.
        JsonCallback<ResourceZuchuangListResponseModel> callback = new JsonCallback<ResourceZuchuangListResponseModel>() {

            @Override
            public void onFail(Call call, Exception e, int id) {
                // No page step-back here, unlike the textbook failure path.
                detailSpringView.onFinishFreshAndLoad();
            }

            @Override
            public void onResponse(ResourceZuchuangListResponseModel response, int id) {
                if (response == null) {
                    detailSpringView.onFinishFreshAndLoad();
                    return;
                }
                if (response.code.equals("success") && response.data != null) {
                    if (response.data.length > 0) {
                        int start = 0;
                        for (ResourceZuchuangListResponseModel.ResourceZuChuangInfo model : response.data) {
                            BookListData listData = new BookListData();
                            listData.bookName = model.filetitle;
                            listData.downloadUrl = model.url;
                            listData.fileId = model.fileid;
                            // The reply has no size; equals needs a non-null one.
                            listData.fileSize = "";
                            // Same running number as the textbook list, e.g. item 1 on page 1
                            // gives 0 * 20 + 1 = 1.
                            listData.index = "" + ((mPageNo - 1) * mPageSize + (++start));
                            if (!mData.contains(listData)) {
                                mData.add(listData);
                            }
                        }
                        mBookListAdapter.setNewData(mData);
                        mBookListAdapter.notifyDataSetChanged();
                    } else {
                        AppKit.ShowToast(context, R.string.no_more_resources_tips);
                    }
                }
                detailSpringView.onFinishFreshAndLoad();
            }
        };
        ResourceZuChuangModel model = new ResourceZuChuangModel();
        model.userid = AppKit.getUserId(UpenApplication.getContext());
        model.sortid = bookId;
        NetApi.fetchZuChuangResourceData(model, callback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the activity leaves the foreground, then frees the player.
        MediaPlayerManager.pause();
        MediaPlayerManager.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with requestScreenStateUpdate in initListener so the screen listener does not
        // outlive the activity.
        screenObserver.stopScreenStateUpdate();
    }

    @Override
    public void onRefresh() {
        MediaPlayerManager.release();
        // Back to the first page without clearing mData; the contains checks keep rows that are
        // already held from doubling.
        mPageNo = FIRST_PAGE;
        initData(null);
    }

    @Override
    public void onLoadmore() {
        // Advances before fetching; the textbook fail callback steps back.
        mPageNo += 1;
        initData(null);
    }

    @Override
    public void onLoadMoreRequested() {

    }

    /**
     * Builds the download request either from all checked rows or from the single stored row.
     */
    private void sendToDBBToDownload(boolean isSingle) {
        String currentBookId = "";
        String url = "";
        String nameSplit = "";
        if (!isSingle) {
            for (int i = 0; i < mData.size(); i++) {
                BookListData data = mData.get(i);
                if (data.isChoose) {
                    // Values are joined with a trailing bar: checked rows with ids 5 and 7 give
                    // "5|7|", cut to "5|7" below, and the URLs are joined and cut the same way.
                    currentBookId += data.fileId + "|";
                    url += data.downloadUrl + "|";
                    nameSplit += data.bookName + "|";
                }
            }
            Log.i(TAG, "batchnames:" + nameSplit);
            // With no checked row the id string is still empty, so only a toast is shown and
            // nothing is sent.
            if ("".equals(currentBookId)) {
                AppKit.ShowToast(this, "请选择需要下载的图书");
                return;
            }
            currentBookId = currentBookId.substring(0, currentBookId.length() - 1);
            url = url.substring(0, url.length() - 1);
        } else {
            // Single mode uses the row stored by the adapter's singleDownLoad callback.
            nameSplit = currentBookListData.bookName;
            currentBookId = currentBookListData.fileId;
            url = currentBookListData.downloadUrl;
        }
        sendDBBStartDownLoad(currentBookId, url, nameSplit);
    }

    /**
     * 通知点读笔开始下载
     *
     * @param fileId 文件id，多个以 | 分隔
     * @param furl   下载地址，多个以 | 分隔
     * @param fName  名称，多个以 | 分隔
     */
    private void sendDBBStartDownLoad(String fileId, String furl, String fName) {

        JsonCallback<BookCatalogResponseModel> callback = new JsonCallback<BookCatalogResponseModel>() {

            @Override
            public void onFail(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(BookCatalogResponseModel response, int id) {
                Log.i(TAG, "responseCode:" + response.code + " responseMessage:" + response.message);
                // A reply whose code is not "success" shows the server message; otherwise the
                // start of the download is confirmed.
                if (response == null || !response.code.equals("success")) {
                    AppKit.ShowToast(BookListActivity.this, "下载失败：" + response.message);
                    return;
                }
                AppKit.ShowToast(BookListActivity.this, "开始下载");
            }
        };
        // Carries the joined id, URL and name strings, with nettype and restype sent as the fixed
        // string "1".
        DBBDownLoadModel model = new DBBDownLoadModel();
        model.appid = "YOUR_APP_ID";
        model.userid = AppKit.getUserId(UpenApplication.getContext());
        model.fid = fileId;
        model.furl = furl;
        model.nettype = "1";
        model.restype = "1";
        model.fname = fName;

        NetApi.startBookDownLoad(model, callback);
    }
}

/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more, and lets the user
 * delete them all. init creates the preferences, message list and screen observer that the other
 * setup methods use. initData reads the user id and pcode and requests the first page.
 * fetchMessageListData sends the current mPageNo; its callback turns each server item into a
 * MessageDetailData, gives it date and time labels from dealDateAndTime, and appends it to mData,
 * which the adapter displays. Refresh and load-more on the SpringView move mPageNo and fetch
 * again. Playing media is released on pause, on screen-off and on refresh.
 */
package com.dortevio.upen;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.dortevio.upen.adapter.MessageListAdapter;
import com.dortevio.upen.model.MessageDetailData;
import com.dortevio.upen.model.MessageDetailModel;
import com.dortevio.upen.model.MessageDetailResponseModel;
import com.dortevio.upen.model.SyncDetailData;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;

public class MessageListActivity extends XActivity implements SpringView.OnFreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.sync_detail_sv)
    SpringView detailSpringView;
    @BindView(R.id.sync_detail_rv)
    RecyclerView detailRecyclerView;
    @BindView(R.id.lt_main_title_left)
    TextView toolbarLeftTitle;
    @BindView(R.id.lt_main_title)
    TextView toolbarMainTitle;
    @BindView(R.id.lt_main_title_right)
    TextView toolbarSendView;
    @BindView(R.id.lt_main_title_right_Img)
    ImageView toolbarSearchView;

    public HashMap<String, SyncDetailData> selectedItems = new HashMap<>();

    private ScreenObserver screenObserver;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0 and Saturday (7) to
     * index 6.
     */
    public String[] dayOfWeeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private MessageListAdapter messageListAdapter;
    private SharedPref globalVariablesp;
    private ArrayList<MessageDetailData> mData;
    private String userid, pcode;
    /**
     * The 1-based page to request next. Refresh resets it to 1 and load-more raises it before
     * fetching; a failure steps it back but not below 1, and a response lowers it to the server's
     * totalpage if it has gone past.
     */
    private int mPageNo = 1;
    private boolean mIsSync = false;
    private int mSubjectId = -1;
    private long mTutId = -1;
    private int mIndex = -1;
    /**
     * The first delete tap sets this and switches the toolbar to delete-all mode. While it is
     * true, a tap opens the confirmation dialog instead.
     */
    private boolean isDeleteAll = false;
    private String mModuleType;

    @Override
    public void init() {
        super.init();
        // The preferences must exist before initData reads userid and pcode from them.
        globalVariablesp = SharedPref.getInstance(context);
        mData = new ArrayList<>();
        // The observer is created here, starts listening in initListener and is stopped in
        // onDestroy.
        screenObserver = new ScreenObserver(context);
    }

    @Override
    public void initView() {
        super.initView();
        toolbarLeftTitle.setVisibility(View.VISIBLE);
        toolbarMainTitle.setText(R.string.messagelist_message);
        toolbarMainTitle.setVisibility(View.VISIBLE);
        toolbarSendView.setText(R.string.messagelist_delelte);
        toolbarSendView.setVisibility(View.VISIBLE);
        detailSpringView.setListener(this);
        detailSpringView.setType(SpringView.Type.FOLLOW);
        detailSpringView.setHeader(new DefaultHeader(context));
        detailSpringView.setFooter(new DefaultFooter(context));
        detailRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        detailRecyclerView.setHasFixedSize(true);
        // The adapter starts with no data; mData is handed to it through setNewData once page 1
        // arrives.
        messageListAdapter = new MessageListAdapter(context, R.layout.adapter_message_detail_item, null);
        detailRecyclerView.setAdapter(messageListAdapter);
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
        messageListAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        screenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                Log.d("SyncDetailActivity", "开锁");
            }

            @Override
            public void onScreenOff() {
                Log.d("SyncDetailActivity", "关锁");
                // Releasing on screen-off stops any message audio from playing on with the screen
                // locked.
                MediaPlayerManager.release();
            }
        });
        // 批量删除
        toolbarSendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing loaded, neither delete step runs and the toolbar text stays
                // unchanged.
                if (mData.size() == 0) {
                    AppKit.ShowToast(MessageListActivity.this, "沒有消息，不能刪除");
                    return;
                }
                // Delete takes two steps: the first tap reveals each item's delete control, the
                // second asks whether to delete everything.
                if (isDeleteAll == false) {
                    String deleteAll = getResources().getString(R.string.messagelist_delelte_all);
                    toolbarSendView.setText(deleteAll);
                    showItemDelete();
                    isDeleteAll = true;
                } else {
                    showConfirmDialog();
                }
            }
        });
    }

    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("确认删除所有消息吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is closed first, then the adapter's delete is called with a
                        // null item and the true flag.
                        messageListAdapter.deleteMessage(null, true);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Missing values fall back to empty strings, and the request is still sent with them.
        userid = globalVariablesp.getString("userid", "");
        pcode = globalVariablesp.getString("pcode", "");
        fetchMessageListData();
    }

    private void fetchMessageListData() {
        JsonCallback callback = new JsonCallback<MessageDetailResponseModel>() {

            @Override
            public void onFail(Call call, Exception e, int id) {
                // This steps back the page that onLoadmore advanced, so the next load-more retries
                // it. For example, a failed page 3 leaves 2, and the next load-more asks for 3
                // again. The floor keeps a failed refresh at page 1.
                mPageNo--;
                if (mPageNo < 1) {
                    mPageNo = 1;
                }
                detailSpringView.onFinishFreshAndLoad();
            }

            @Override
            public void onResponse(MessageDetailResponseModel response, int id) {
                // Only a success code with non-null data touches the list; any other response just
                // stops the spinner below.
                if (response != null && response.code.equals("success") && response.data != null) {
                    // Page 1 starts the list again, so a refresh drops removed messages and shows
                    // new ones in the server's order.
                    if (mPageNo == 1) {
                        mData.clear();
                        messageListAdapter.notifyDataSetChanged();
                    }
                    // For example, with totalpage 4 a load-more that asked for page 5 leaves
                    // mPageNo at 4, so the next load-more asks for 5 again.
                    if (mPageNo > response.data.totalpage) {
                        mPageNo = response.data.totalpage;
                    }
                    // On an empty page only a toast is shown; items already loaded stay, apart
                    // from the page-1 clear above.
                    if (response.data.list == null || response.data.list.length <= 0) {
                        AppKit.ShowToast(context, "暂时没有消息");
                    } else {
                        MessageDetailResponseModel.MessageUnit[] listItems = response.data.list;
                        // Holds the previous item's day label within this response only, so the
                        // first item of each page always shows its date.
                        String dateStr = "";
                        for (int i = 0; i < listItems.length; i++){
                            MessageDetailData messageData = new MessageDetailData();
                            messageData.createtime = listItems[i].createtime;
                            messageData.type = listItems[i].type;
                            messageData.msg = listItems[i].msg;
                            messageData.messageId = listItems[i].msgid;
                            messageData.opestatus = listItems[i].opestatus;

                            // Only binding-request items carry typecode and fromuserid and are
                            // marked to show their author.
                            if (listItems[i].type.equals("申请绑定")){
                                messageData.typecode = listItems[i].typecode;
                                messageData.fromuserid = listItems[i].fromuserid;
                                messageData.isShowAuthor = true;
                            }

                            String[] dateAndTime = dealDateAndTime(messageData.createtime);
                            messageData.dateAndTime = dateAndTime;
                            // Consecutive items on the same day share one date header. For
                            // example, labels today, today, yesterday are shown, hidden, shown.
                            if (dateAndTime[0].equals(dateStr)) {
                                messageData.isShowDate = false;
                            }
                            // mData is cleared only for page 1. Repeats are filtered only by
                            // contains, which relies on MessageDetailData's equality.
                            if (!mData.contains(messageData)) {
                                mData.add(messageData);
                            }
                            // This is updated even when the item was skipped as a repeat, so the
                            // next item compares against it.
                            dateStr = dateAndTime[0];
                        }
                        // Only page 1 passes mData to the adapter. Later pages reach the screen by
                        // appending to mData and calling notifyDataSetChanged.
                        if (mPageNo == 1){
                            messageListAdapter.setNewData(mData);
                        }

                        messageListAdapter.notifyDataSetChanged();
                    }
                }
                // Runs for every response, successful or not, so the refresh or load spinner
                // always stops.
                detailSpringView.onFinishFreshAndLoad();
            }
        };
        // Each request asks for 20 messages of page mPageNo.
        MessageDetailModel mdm = new MessageDetailModel();
        mdm.appid = "201716446113";
        mdm.userid = userid;
        mdm.pcode = pcode;
        mdm.page = mPageNo;
        mdm.pagesize = 20;
        NetApi.fetchMessageDetailData(mdm, callback);
    }

    /**
     * 显示删除按钮
     */
    private void showItemDelete() {

        // Only messages loaded so far are marked; items from later pages keep their default.
        int count = mData.size();
        for (int i = 0; i < count; i++) {
            mData.get(i).isShowDelete = true;
        }
        messageListAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused and released whenever the screen leaves the foreground.
        MediaPlayerManager.pause();
        MediaPlayerManager.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        screenObserver.stopScreenStateUpdate();
    }

    @Override
    public void onRefresh() {
        // Audio is released before the list is reloaded from page 1.
        MediaPlayerManager.release();
        mPageNo = 1;
        fetchMessageListData();
    }

    @Override
    public void onLoadmore() {
        // The page is raised before the request; onFail undoes this if the request fails.
        ++mPageNo;
        fetchMessageListData();
    }

    /**
     * Left empty: paging is driven by the SpringView's onLoadmore, not by the adapter.
     */
    @Override
    public void onLoadMoreRequested() {
    }


    /**
     * 处理时间
     *
     * @param createtimeStr
     */
    private String[] dealDateAndTime(String createtimeStr) {
        // Returns {day label, time label}, both in GMT+8. The day is 今天, 昨天, a weekday name within
        // the same week, or "M月D日", also for an earlier year. A time that does not parse is shown
        // as the server sent it, with no time label.
        String[] timeBack = new String[2];
        // A null format selects the default "yyyy-MM-dd HH:mm:ss" pattern.
        Date date = parseServerTime(createtimeStr, null);
        if (date == null) {
            timeBack[0] = createtimeStr;
            timeBack[1] = "";
            return timeBack;
        }
        // Parsing and both calendars use GMT+8, so the labels follow that zone whatever the
        // device's zone is.
        Calendar createTime = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
        createTime.setTime(date);

        // MONTH is 0-based, hence the +1; March 10 gives "3月10日". This label is kept when the
        // years differ or the day difference is negative.
        String dateStr = (createTime.get(Calendar.MONTH) + 1) + "月" + createTime.get(Calendar.DAY_OF_MONTH) + "日";
        String timeStr = "";
        int hour = 0;
        int minute = 0;

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
        if (calendar.get(Calendar.YEAR) == createTime.get(Calendar.YEAR)) {
            // Day-of-year difference within the same year; for example, now day 100 and created
            // day 98 gives 2.
            int dayInter = calendar.get(Calendar.DAY_OF_YEAR) - createTime.get(Calendar.DAY_OF_YEAR);
            if (dayInter == 1) {
                dateStr = "昨天";
            } else if (dayInter == 0) {
                dateStr = "今天";
            } else if (dayInter > 1) {
                // Late December can fall in week 1 of the next year, so the same week number alone
                // could also match the first days of January.
                if (dayInter < 7 && calendar.get(Calendar.WEEK_OF_YEAR) == createTime.get(Calendar.WEEK_OF_YEAR)) {
                    // For example, a message from two days back in the same week, created on a
                    // Tuesday (DAY_OF_WEEK 3), gets dayOfWeeks[2].
                    dateStr = dayOfWeeks[createTime.get(Calendar.DAY_OF_WEEK) - 1];
                } else {
                    dateStr = (createTime.get(Calendar.MONTH) + 1) + "月" + createTime.get(Calendar.DAY_OF_MONTH) + "日";
                }
            }
        }

        hour = createTime.get(Calendar.HOUR_OF_DAY);

        // Hours above 12 are shifted into the afternoon half; 15:34 becomes 下午03:34, while 09:05
        // stays 上午09:05.
        if (hour > 12) {
            hour = hour - 12;
            timeStr = "下午";
        } else {
            timeStr = "上午";
        }
        minute = createTime.get(Calendar.MINUTE);

        // Hour and minute are zero-padded to two digits, so 9:05 becomes 09:05.
        timeStr = timeStr + (hour < 10 ? ("0" + hour) : hour) + ":" + (minute < 10 ? ("0" + minute) : minute);
        timeBack[0] = dateStr;
        timeBack[1] = timeStr;
        return timeBack;
    }


    /**
     * @param datetime 2017-03-10 15:34:25
     */
    public static Date parseServerTime(String datetime, String dateFormat){
        String format;
        // A null or empty format falls back to the pattern shown in the example above.
        if(dateFormat == null || dateFormat.isEmpty()){
            format = "yyyy-MM-dd HH:mm:ss";
        }else {
            format = dateFormat;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINESE);
        // The string carries no zone, so it is read as GMT+8 to match dealDateAndTime's calendars.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        Date date = null;
        try {
            // Any failure, including null or unparseable text, is caught and leaves date null,
            // which callers treat as "show the raw text".
            date = sdf.parse(datetime);
        }catch (Exception e){
        }

        return date;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_list;
    }
}

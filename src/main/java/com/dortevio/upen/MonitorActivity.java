/*
 * Shows a paged history of monitor recordings and plays a selected one in an overlay video view.
 * initData requests the page held in mPageNo with the user's pcode and id, then either replaces
 * the list (page 1) or appends to it. Pulling down on the SpringView resets to page 1, and pulling
 * up advances the page, before initData runs again. Tapping a row shows the overlay and plays that
 * row's url, and the close button or the back key hides it and stops playback. A separate button
 * sends a monitor command to the server and reports the result in a toast.
 */
package com.dortevio.upen;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.dortevio.upen.adapter.MonitorAdapter;
import com.dortevio.upen.model.MonitorHistoryRequestModel;
import com.dortevio.upen.model.MonitorHistoryResponseModel;
import com.dortevio.upen.model.MonitorRequestModel;
import com.dortevio.upen.model.StateModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.view.ProgressView;
import com.selrafen.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;
import com.selrafen.lcrapiddeveloplibrary.container.AliFooter;
import com.selrafen.lcrapiddeveloplibrary.container.AliHeader;
import com.selrafen.lcrapiddeveloplibrary.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MonitorActivity extends XActivity implements SpringView.OnFreshListener {

    @BindView(R.id.lt_main_title_left)
    TextView ltMainTitleLeft;
    @BindView(R.id.lt_main_title)
    TextView ltMainTitle;
    @BindView(R.id.vso_springView)
    SpringView springView;
    @BindView(R.id.vso_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.vso_video_view)
    VideoView mVideoView;
    @BindView(R.id.vso_video_layout)
    RelativeLayout mVideoLayout;


    private MonitorAdapter mVideoSurveillanceAdapter;
    /**
     * Backing list for the adapter and the source of row urls on click. After a first-page
     * response this field points at the response's own list, and later pages append to that list.
     */
    private List<MonitorHistoryResponseModel.MonitorHistoryItem> mDataList;

    private ProgressView progressView;
    /**
     * 1-based page number sent with each history request. It is changed by refresh, by load-more
     * and by a failed load-more.
     */
    private int mPageNo = 1;
    private SharedPref globalVariablesp;

    @Override
    public int getLayoutId() {
        return R.layout.activity_monitor;
    }

    @Override
    public void init() {
        super.init();
        globalVariablesp = SharedPref.getInstance(context);
        progressView = new ProgressView(context);
        // Created here because initView hands this list to the adapter; starting empty shows no
        // rows until the first response arrives.
        mDataList = new ArrayList<>();
    }

    @Override
    public void initView() {
        super.initView();
        ltMainTitleLeft.setVisibility(View.VISIBLE);
        ltMainTitle.setVisibility(View.VISIBLE);
        ltMainTitle.setText(R.string.monitor_title);

        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new AliHeader(context, false));
        springView.setFooter(new AliFooter(context, false));
        // Pull-down and pull-up on this container call onRefresh and onLoadmore, which drive the
        // paging.
        springView.setListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        mVideoSurveillanceAdapter = new MonitorAdapter(R.layout.adapter_item_monitor, mDataList, context);
        mVideoSurveillanceAdapter.openLoadMore(true);
        recyclerView.setAdapter(mVideoSurveillanceAdapter);

    }

    @Override
    public void initListener() {
        super.initListener();
        // Setting even a null listener marks the overlay clickable, so taps on it are consumed
        // instead of reaching the list underneath.
        mVideoLayout.setOnClickListener(null);
        mVideoSurveillanceAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mVideoLayout.setVisibility(View.VISIBLE);
                // Reads the url from mDataList at the tapped position, so this list and the
                // adapter's rows are expected to match.
                setupVideo(mDataList.get(position).url);
            }
        });

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Shown on every request, including refresh and load-more; both callbacks hide it again.
        progressView.show();

        MonitorHistoryRequestModel requestModel = new MonitorHistoryRequestModel();
        requestModel.pcode = AppKit.getPcode(context);
        requestModel.userid = AppKit.getUserId(context);
        // page comes from mPageNo, which onRefresh and onLoadmore set before calling this method
        // with a null bundle.
        requestModel.page = mPageNo;

        NetApi.monitorHistoryData(requestModel, new JsonCallback<MonitorHistoryResponseModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                Log.v("MonitorActivity", "result : " + e.getMessage());
                // A failed load-more asks for the same page again next time.
                if (mPageNo > 1) {
                    mPageNo--;
                }

                // Ends the pull animation whether or not the request succeeded.
                springView.onFinishFreshAndLoad();
                progressView.hide();
            }

            @Override
            public void onResponse(MonitorHistoryResponseModel response, int id) {
                AppKit.ShowToast(context, response.code);
                if (response != null) {
                    if (response.code.equals("success")) {
                        Log.v("MonitorActivity", "result : " + response.code);
                        if (response.data != null && response.data.list != null && response.data.list.size() > 0) {
                            // Page 1 replaces the rows so a refresh discards older items. Later
                            // pages append, so page 2 adds its items after page 1's.
                            if (mPageNo == 1) {
                                mDataList = response.data.list;
                                mVideoSurveillanceAdapter.updateListView(mDataList);
                            } else {
                                if (response.data.list.size() > 0) {
                                    // Tells the adapter that more data may follow; the new rows
                                    // are then appended and the whole list is redrawn.
                                    mVideoSurveillanceAdapter.notifyDataChangedAfterLoadMore(true);
                                    mDataList.addAll(response.data.list);
                                    mVideoSurveillanceAdapter.notifyDataSetChanged();
                                } else {
                                    mVideoSurveillanceAdapter.notifyDataChangedAfterLoadMore(false);

                                }

                            }

                        }
                    }
                }
                // Runs for every reply, including other codes and empty pages, so such a reply
                // still ends the spinner and the pull state.
                springView.onFinishFreshAndLoad();
                progressView.hide();
            }
        });
    }

    /**
     * Any exception from stopping is printed rather than thrown, since this runs inside player
     * callbacks.
     */
    private void stopPlaybackVideo() {
        try {
            mVideoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupVideo(String videoPath) {
        // Each call sets a new path and registers the listeners again, so tapping another row
        // replaces the current video.
        mVideoView.setVideoPath(videoPath);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only once the source is prepared, because the path loads
                // asynchronously.
                mVideoView.start();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaybackVideo();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopPlaybackVideo();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and the completion listener is not called.
                return true;
            }
        });
    }

    @OnClick({R.id.vso_btn, R.id.vso_video_close, R.id.lt_main_title_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.vso_btn:
                sendCommand();
                break;
            case R.id.vso_video_close:
                // Stops the player before hiding the overlay, which makes the list beneath usable
                // again.
                mVideoView.stopPlayback();
                mVideoLayout.setVisibility(View.GONE);
                break;
            case R.id.lt_main_title_left:
                finish();
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the video overlay is visible, back closes it and consumes the event instead of
        // leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mVideoLayout.getVisibility() == View.VISIBLE) {
            mVideoView.stopPlayback();
            mVideoLayout.setVisibility(View.GONE);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Sends a monitor command for the current user. The progress view is hidden after both failure
     * and response, and the toast reports success only for the code "success".
     */
    private void sendCommand() {
        progressView.show();
        MonitorRequestModel requestModel = new MonitorRequestModel();
        requestModel.appid = "YOUR_APP_ID";
        requestModel.userid = AppKit.getUserId(context);

        NetApi.monitorCommand(requestModel, new JsonCallback<StateModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                progressView.hide();
                AppKit.ShowToast(context, R.string.app_NetworkError);
            }

            @Override
            public void onResponse(StateModel response, int id) {
                // A null response or any code other than success counts as a failed send.
                if (response != null && response.getCode().equals("success")) {
                    AppKit.ShowToast(context, R.string.app_SendSuccess);
                } else {
                    AppKit.ShowToast(context, R.string.app_SendFailure);
                }
                progressView.hide();
            }
        });
    }

    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener{

        @Override
        public void onCompletion(MediaPlayer mp) {

        }
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the next response replace the list rather than append to it.
        mPageNo = 1;
        initData(null);
    }

    @Override
    public void onLoadmore() {
        // Incremented before the request so initData sends the next page. From page 1, a pull-up
        // requests page 2, and if that fails onFail puts it back to 1.
        mPageNo++;
        initData(null);
    }
}

/*
 * Shows the current user's study track, fetched from the server for the pcode returned by AppKit.
 * initData sends one request. On "success" with at least one detail, it builds the adapter and
 * sets up pull-to-load. A network failure, the Constant.code_1 code, or zero details calls
 * noDataTips to swap the list for a placeholder. initView sets the title and hides the person
 * icon, and back_img closes the screen through the generated StudyTrackActivity_ViewBinding.
 */
package com.dortevio.upen;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortevio.upen.adapter.StudyTrackRecyclerViewAdapter;
import com.dortevio.upen.model.StudyTrackRequestModel;
import com.dortevio.upen.model.StudyTrackResponseModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.Constant;
import com.dortevio.upen.view.PullLoadMoreRecyclerView;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class StudyTrackActivity extends XActivity {

    private static final String TAG = StudyTrackActivity.class.getSimpleName();
    @BindView(R.id.titile_tv)
    TextView mTitleTv;
    @BindView(R.id.person)
    ImageView mPersonIv;
    @BindView(R.id.study_track_recycler)
    PullLoadMoreRecyclerView mRecyclerView;
    @BindView(R.id.study_track_no_data_tips_LL)
    LinearLayout mNodataTipsLL;
    private StudyTrackRecyclerViewAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_study_track;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        StudyTrackRequestModel model = new StudyTrackRequestModel();
        model.pcode = AppKit.getPcode(this);

        NetApi.fetchStudyTrack(model, new JsonCallback<StudyTrackResponseModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                noDataTips();
            }

            @Override
            public void onResponse(final StudyTrackResponseModel response, int id) {

                // Constant.code_1 is treated as a failure to get user info. A code that is neither
                // this nor "success" leaves the screen unchanged.
                if (response.code.equals(Constant.code_1)) {
                    AppKit.ShowToast(context, R.string.fail_to_get_userinfo);
                    noDataTips();
                } else if (response.code.equals("success")) {

                    // With zero details the placeholder is shown, and the return skips the adapter
                    // setup.
                    if (response.getDetailCount() == 0) {
                        noDataTips();
                        return;
                    }

                    // The adapter is built from the whole response, so all rows come from this
                    // single request.
                    adapter = new StudyTrackRecyclerViewAdapter(response);
                    mRecyclerView.setAdapter(adapter);
                    mRecyclerView.setLinearLayout();

                    // Pull-up loading is enabled and swipe refresh is disabled, so the empty
                    // onRefresh is not reached through a swipe.
                    mRecyclerView.setPullRefreshEnable(true);
                    mRecyclerView.setSwipeRefreshEnable(false);

                    mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
                        @Override
                        public void onRefresh() {

                        }

                        @Override
                        public void onLoadMore() {
                            // No further data is fetched. A new Timer waits 1000 ms on its own
                            // thread, then posts to the UI thread to end the loading indicator,
                            // because the view may only be touched there.
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mRecyclerView.setPullLoadMoreCompleted();
                                        }
                                    });
                                }
                            }, 1000);
                        }
                    });
                }
            }
        });

    }

    @Override
    public void initView() {
        super.initView();
        mTitleTv.setText(getString(R.string.study_track));
        mPersonIv.setVisibility(View.GONE);
    }


    @OnClick(R.id.back_img)
    public void back() {
        finish();
    }

    /**
     * Hides the list completely and shows the placeholder; nothing in this class shows the list
     * again afterwards.
     */
    private void noDataTips() {
        mNodataTipsLL.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

}

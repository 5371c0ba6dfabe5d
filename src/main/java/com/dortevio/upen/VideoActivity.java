package com.dortevio.upen;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dortevio.upen.model.VideoUrlResponseModel;
import com.dortevio.upen.model.VideoUrlRequestModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.utils.Constant;
import com.selrafen.lcrapiddeveloplibrary.Video.JCVideoPlayerStandard;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

import okhttp3.Call;

public class VideoActivity extends XActivity {
    private static final String TAG ="VideoActivity" ;
    private JCVideoPlayerStandard videoPlayer;
    /**
     * The same performClickStart call is made on pause and on resume; this flag makes the resume
     * call happen only after a pause call, so the two stay paired.
     */
    private boolean isStatePause = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    public void initView() {
        super.initView();
        videoPlayer = findViewById(R.id.player);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets the new extras here, so the player is set up again with the new
        // video. The new video starts itself, so the resume that follows must not toggle it.
        startPlayVideo(intent);
        isStatePause = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        if (isStatePause) {
            videoPlayer.performClickStart();
            isStatePause = false;
        }

    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause: ");
        super.onPause();
        // Only a playing video is paused here, and only that one is started again on resume.
        if (videoPlayer.isPlaying()) {
            videoPlayer.performClickStart();
            isStatePause = true;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        startPlayVideo(getIntent());
    }

    /**
     * 准备播放视频
     */
    private void startPlayVideo(Intent it) {
        String name = it.getStringExtra("videoName");
        String url = it.getStringExtra("videoUrl");
        // Opened from the pen's notification: only the id is known, so its video is fetched first.
        if (url == null && Constant.currentVideoIndex != -1) {
            getVideoUrl(Constant.currentVideoIndex);
            return;
        }
        videoPlayer.setUp(url, name);

        videoPlayer.startButtonLogic();
    }

    private void getVideoUrl(int id) {
        VideoUrlRequestModel model = new VideoUrlRequestModel();
        model.interactCode = String.valueOf(id);
        NetApi.getVideoUrl(model, new JsonCallback<VideoUrlResponseModel>() {
            @Override
            public void onFail(Call call, Exception e, int i) {
                Log.d(TAG, "getVideoUrl failed " + e.getMessage());
            }

            @Override
            public void onResponse(VideoUrlResponseModel response, int i) {
                if ("1".equals(response.status)) {
                    startPlayVideo(new Intent().putExtra("videoName", response.value.videoName).putExtra("videoUrl", response.value.url));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released last, after which the view is not used.
        videoPlayer.release();
    }



}

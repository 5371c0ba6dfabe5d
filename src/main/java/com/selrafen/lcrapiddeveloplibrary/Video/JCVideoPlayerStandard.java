/*
 * Plays one video in a layout of three stacked children that it builds itself. The playing field
 * is the view's own record and is never read back from the VideoView. setPlaying is the only place
 * that changes it, and it relabels the button to match. A tap goes through performClickStart,
 * which either pauses or calls startButtonLogic. Completion, setUp and release all set the field
 * back to false.
 */
package com.selrafen.lcrapiddeveloplibrary.Video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Video player view: a VideoView with the title on top and a start/pause button in the middle.
 */
public class JCVideoPlayerStandard extends FrameLayout {
    private final VideoView videoView;
    private final TextView titleView;
    private final TextView startButton;
    /**
     * True from a start until the next pause, completion, setUp or release; performClickStart
     * reads it to choose what to do.
     */
    private boolean playing;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        // Added first, so the title and the button, which are added later, draw on top of the
        // video.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(24, 24, 24, 24);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        startButton = new TextView(context);
        startButton.setTextColor(Color.WHITE);
        // Semi-transparent black (alpha 0x80), so the label stays readable over the picture.
        startButton.setBackgroundColor(0x80000000);
        startButton.setPadding(32, 16, 32, 16);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performClickStart();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setPlaying(false);
            }
        });
        // Must run after startButton exists, because setPlaying writes its label; this sets the
        // starting not-playing label.
        setPlaying(false);
    }

    public void setUp(String url, String title) {
        titleView.setText(title);
        videoView.setVideoURI(Uri.parse(url));
        setPlaying(false);
    }

    public void startButtonLogic() {
        videoView.start();
        setPlaying(true);
    }

    /** Same as a tap on the start button: pauses a playing video, otherwise plays it. */
    public void performClickStart() {
        if (playing) {
            videoView.pause();
            setPlaying(false);
        } else {
            startButtonLogic();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        videoView.stopPlayback();
        setPlaying(false);
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        startButton.setText(playing ? "暂停" : "播放");
    }
}

/*
 * Shows a prompt naming the video the pen is reading and, on confirm, opens VideoActivity with
 * that video's name and url as extras; cancel only closes the prompt. The extras are read from the
 * launch intent in initView and read again in onNewIntent, so a reused prompt shows and forwards
 * the latest video. The name and videoUrl fields carry the intent's values to the confirm click.
 */
package com.dortevio.upen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 开始播放视频的的提示对话框
 */

public class VideoDialogActivity extends Activity implements View.OnClickListener {
    private TextView tvContent;
    private static final String TAG = VideoDialogActivity.class.getSimpleName();
    private String name;
    private String videoUrl;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_dialog);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        name = intent.getStringExtra("videoName");
        videoUrl = intent.getStringExtra("videoUrl");
        // A missing name extra shows as the text null after the prompt, because Java string
        // concatenation prints a null reference that way.
        tvContent.setText("点读笔正在点读" + name);
    }

    private void initView() {
        tvContent = findViewById(R.id.tv_videodialog_content);
        Button btnConfirm = findViewById(R.id.btn_videodialog_confirm);
        Button btnCancel = findViewById(R.id.btn_videodialog_cancel);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        intent = getIntent();
        name = intent.getStringExtra("videoName");
        videoUrl = intent.getStringExtra("videoUrl");
        tvContent.setText("点读笔正在点读" + name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_videodialog_confirm:
                Intent it = new Intent(this,VideoActivity.class);
                it.putExtra("videoName",name);
                it.putExtra("videoUrl",videoUrl);
                Log.i(TAG, "name:"+name+"  url:"+videoUrl);
                // The prompt finishes right after starting the player, so Back from the player
                // does not return to it.
                startActivity(it);
                //进入播放视频页面
                finish();
                break;
            case R.id.btn_videodialog_cancel:
                //取消
                finish();
                break;
            default:
                break;
        }
    }
}

/*
 * A press-and-hold voice recording button that drives a recording dialog and an AudioManager. A
 * long press with the audio permission granted asks the AudioManager to prepare. When the manager
 * calls wellPrepared, the handler shows the dialog and starts a timer thread that adds 0.1 s to
 * mTime every 100 ms. The touch events decide the outcome: finger-down marks recording and calls
 * onStart, moves switch between recording and cancel states, and release finishes, cancels or
 * rejects a recording that is too short. reset() clears the flags, the state and the time after
 * each outcome.
 */
package com.dortevio.upen.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.czt.mp3recorder.CheckAudioPermission;
import com.dortevio.cache.FileCacheManager;
import com.dortevio.upen.R;
import com.dortevio.upen.utils.AppKit;

public class AudioRecorderButton extends ImageButton implements AudioManager.AudioStateListener {
    private static final int STATE_NORMAL = 1;
    /*录音状态*/
    private static final int STATE_RECORDING = 2;
    /*取消录制状态*/
    private static final int STATE_WANT_TO_CANCEL = 3;
    private static final int STATE_OVER_TIME = 4;

    /**
     * Message codes for mHandler: prepared starts the dialog and timer, voice-changed is posted on
     * every timer tick, dismiss closes the dialog, and comp finishes the recording.
     */
    private static final int MSG_AUDIO_PREPARED = 0x110;
    private static final int MSG_VOICE_CHANGED = 0x111;
    private static final int MSG_DIALOG_DISMISS = 0x112;

    private static final int MSG_DIALOG_COMP = 0x113;

    /**
     * Slack in pixels above and below the button before a move counts as cancelling; horizontally
     * there is none, see wantToCancel.
     */
    private static final int DISTANCE_Y_CANCEL = 50;

    private DialogManager mDialogManager;
    private AudioManager mAudioManager;

    private int mCurState = STATE_NORMAL;
    /**
     * Set on ACTION_DOWN and again once audio is prepared; it keeps the timer thread looping, and
     * reset() clears it.
     */
    private boolean isRecording = false;

    /**
     * Elapsed recording seconds, advanced by 0.1 per 100 ms tick by the timer thread and passed as
     * the duration to onFinish.
     */
    private float mTime;
    //是否触发onLongClick
    private boolean mReady;

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // fileDirPath is read only after getFileCacheManager() has been called, and it becomes the
        // directory handed to the AudioManager.
        mDialogManager = new DialogManager(context);
        FileCacheManager.getFileCacheManager();
        String dir = FileCacheManager.fileDirPath;

        mAudioManager = new AudioManager(dir);

        // Registering here means the AudioManager calls wellPrepared() on this button once it is
        // ready, which starts the dialog and the timer.
        mAudioManager.setOnAudioStateListener(this);

        /*按钮长按事件*/
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Recording starts only from a long press with the permission granted. mReady
                // tells ACTION_UP that preparation was requested; without it, a release just
                // resets.
                if (CheckAudioPermission.isHasPermission(context)) {
                    mReady = true;
                    mAudioManager.prepareAudio();
                } else {
                    AppKit.ShowToast(context, "请打开手机的录音权限");
                }
                return false;
            }
        });
    }

    /**录音计时，超过时长自动结束*/
    private Runnable mRecordTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop exits when reset() clears isRecording, or after about 100 ticks (roughly 10
            // s) once mTime passes 9.9. At that limit it posts MSG_DIALOG_COMP, so the recording
            // finishes without a release.
            while (isRecording) {
                try {
                    Thread.sleep(100);
                    mTime += 0.1;
                    mHandler.sendEmptyMessage(MSG_VOICE_CHANGED);
                    if (mTime > 9.9f) {
                        mHandler.sendEmptyMessage(MSG_DIALOG_COMP);
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The handler is bound to the looper of the thread that constructs the view, so the work
     * posted from wellPrepared and from the timer thread runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    mDialogManager.showRecordingDialog();
                    isRecording = true;

                    // A new timer thread is started for each prepared recording, and it stops once
                    // isRecording is false.
                    new Thread(mRecordTimerRunnable).start();

                    break;
                case MSG_VOICE_CHANGED:
                    break;
                case MSG_DIALOG_DISMISS:
                    mDialogManager.dismissDialog();
                    break;
                // onFinish must run before reset(), because reset() zeroes mTime, which is passed
                // as the duration in seconds. The release and the timer can both post this message;
                // only the first, while still recording, finishes the recording.
                case MSG_DIALOG_COMP:
                    if (!isRecording) break;
                    mDialogManager.dismissDialog();//关闭对话框

                    //释放资源
                    mAudioManager.release();

                    if (mListener != null) {
                        mListener.onFinish(mTime, mAudioManager.getCurrentFilePath());
                    }
                    reset();
                    break;
            }
        }
    };

    public interface AudioFinishRecorderListener {
        void onFinish(float seconds, String filePath);

        void onStart();
    }

    private AudioFinishRecorderListener mListener;

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public void wellPrepared() {
        // The callback posts a message instead of acting directly, so the dialog is shown from the
        // handler's thread.
        mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The guard keeps a second finger-down during a recording from firing onStart
                // again. isRecording is already true here, before audio is prepared, so
                // changeState switches the dialog to its recording state at once.
                if (!isRecording){
                    isRecording = true;
                    changeState(STATE_RECORDING);
                    if (mListener != null) {
                        mListener.onStart();
                    }
                }
                break;


            case MotionEvent.ACTION_MOVE:
                if (isRecording) {
                    // changeState ignores repeated states, so the stream of move events only
                    // touches the dialog when the finger crosses the cancel boundary.
                    if (wantToCancel(x, y)) {
                        changeState(STATE_WANT_TO_CANCEL);
                    } else {
                        changeState(STATE_RECORDING);
                    }
                }
                break;


            case MotionEvent.ACTION_UP:
                Log.e("sakumi", "onTouchEvent: MotionEvent.ACTION_UP");
                // No long press happened (a short tap, or the permission was denied), so there is
                // no recording to stop.
                if (!mReady) {
                    reset();
                    return super.onTouchEvent(event);
                }

                // A recording counts only once at least 0.6 s has been recorded. Example: a
                // release at mTime 0.4 takes the too-short branch, which cancels the audio and
                // leaves the warning up for 1.3 s.
                if (isRecording && !(mTime < 0.6f)) {
                    // The timer keeps ticking during the 500 ms delay, so the reported duration
                    // includes that delay. The isRecording guard in the handler stops the delayed
                    // message and the timer's own limit from both finishing the recording.
                    if (mCurState == STATE_RECORDING) {
                        //正常录制结束，延迟500ms
                        mHandler.sendEmptyMessageDelayed(MSG_DIALOG_COMP, 500);
                    } else if (mCurState == STATE_WANT_TO_CANCEL) {
                        // Cancelling by sliding out discards the audio, and the listener is not
                        // told.
                        mDialogManager.dismissDialog();
                        mAudioManager.cancel();
                        reset();
                    }
                } else {
                    //太短
                    Log.e("sakumi", "onTouchEvent: too short");
                    mDialogManager.tooShort();
                    mAudioManager.cancel();

                    // reset() runs right away, so the button is ready again while the warning is
                    // still showing.
                    mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, 1300);
                    reset();
                }

                break;

        }
        return super.onTouchEvent(event);
    }

    //恢复状态及一些标志位
    private void reset() {
        isRecording = false;
        mReady = false;
        changeState(STATE_NORMAL);
        mTime = 0;
    }

    /**
     * Example: on a 200x100 button, x = 210 or y = 160 (past 100 + 50) means cancel, while y = -40
     * still counts as inside.
     */
    private boolean wantToCancel(int x, int y) {
        if (x < 0 || x > getWidth()){
            return true;
        }
        //触摸的Y轴坐标大于控件本身的高度+50只计，或者小于0-50
        if (y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL) {
            return true;
        }

        return false;
    }

    private void changeState(int state) {
        // Only a real change of state updates the image and the dialog. Entering STATE_RECORDING
        // shows the recording dialog only while isRecording is set.
        if (mCurState != state) {
            mCurState = state;
            switch (state) {
                case STATE_NORMAL:
                    setImageResource(R.drawable.recorderdown);
                    break;
                case STATE_RECORDING:
                    setImageResource(R.drawable.recorderup);

                    if (isRecording) {
                        mDialogManager.recording();
                    }

                    break;
                case STATE_WANT_TO_CANCEL:
                    setImageResource(R.drawable.recorderup);
                    mDialogManager.wantToCancel();
                    break;
            }
        }
    }
}

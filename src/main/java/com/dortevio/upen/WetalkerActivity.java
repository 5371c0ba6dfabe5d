/*
 * Runs a voice chat screen for one pen code, keeping its messages in mDatas, which RecorderAdapter
 * displays. Records saved locally are shown first, then server records are fetched through
 * loadChatRecord and merged one by one by addData, with mHandler scrolling and refreshing
 * afterwards. A finished recording is uploaded as Base64, then moved into the sound cache and
 * added as an own entry. Tapping an entry plays it through the shared ExoPlayer, from the cache if
 * present, and reports unread messages from others as read. onPause writes mDatas back to local
 * storage, and isComp lets only one record request run at a time.
 */
package com.dortevio.upen;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.google.android.exoplayer2.Player;
import com.dortevio.cache.FileCacheManager;
import com.dortevio.upen.adapter.RecorderAdapter;
import com.dortevio.upen.event.MessageEvent;
import com.dortevio.upen.exoplayer.ExoPlayerManager;
import com.dortevio.upen.model.ChatModel;
import com.dortevio.upen.model.ChatRecordListModel;
import com.dortevio.upen.model.ChatRecordModel;
import com.dortevio.upen.model.ClearMessageModel;
import com.dortevio.upen.model.GetInfoModel;
import com.dortevio.upen.model.MessageStateModel;
import com.dortevio.upen.model.UploadSoundCompModel;
import com.dortevio.upen.model.UploadSoundModel;
import com.dortevio.upen.model.UserInfoModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.tools.AppTools;
import com.dortevio.upen.tools.MediaManager;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.Constant;
import com.dortevio.upen.view.AudioRecorderButton;
import com.dortevio.upen.view.MemberFamilyView;
import com.dortevio.upen.view.ProgressView;
import com.selrafen.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;
import com.selrafen.lcrapiddeveloplibrary.container.DefaultHeader;
import com.selrafen.lcrapiddeveloplibrary.widget.SpringView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微传呼界面
 */
public class WetalkerActivity extends XActivity implements SpringView.OnFreshListener ,
        BaseQuickAdapter.RequestLoadMoreListener{
    private static final String TAG = "WetalkerActivity";
    private ClearMessageModel clearModel;
    private List<ChatModel> mDatas = new ArrayList<ChatModel>();
    @BindView(R.id.weta_detail_sv) SpringView detailSpringView;
    @BindView(R.id.weta_list_rv) RecyclerView chatRecyclerView;
    @BindView(R.id.lt_main_title_left) TextView toolbarLeftTitle;
    @BindView(R.id.lt_main_title) TextView toolbarMainTitle;
    @BindView(R.id.lt_main_title_right_Img) ImageView toolbarRightImage;
    @BindView(R.id.family_group) LinearLayout memberFamilyView;
    @BindView(R.id.id_recorder_button) AudioRecorderButton mAudioRecorderButton;

    private FileCacheManager fileCacheManager;
    private MemberFamilyView mFamilyView;
    private SharedPref globalVariablesp;
    private ChatRecordModel data;
    /**
     * True when the next merge should end scrolled to the newest row, and false when
     * pull-to-refresh is paging older rows; mHandler reads it after explainData finishes.
     */
    private Boolean isChatRecord = true;
    private RecorderAdapter mAdapter;
    /**
     * What codes for mHandler: one for a finished merge and one that only redraws the list.
     */
    private static final int Load_Data_Comp = 999;
    private static final int Play_Sound_Start = 998;
    /**
     * Size of mDatas just before the latest merge, set in explainData; while paging older rows the
     * handler scrolls to this index. The value -1 means no merge has run yet, so no scroll is
     * done.
     */
    private int oldSize = -1;
    private String pcode;
    private String userid;
    private String filePath = null;
    /**
     * Entry whose isPlaying flag the ExoPlayer listener updates; the entry itself is kept, as merges
     * and clearing shift or drop indexes.
     */
    private ChatModel currentModel;
    /**
     * Last played entry; its isPlaying flag is cleared before the next play. Starts null.
     */
    private ChatModel beforeModel;
    /**
     * True while no chat record request is pending. Both callbacks set it back, so a refresh or
     * event that arrives during a request is dropped, not queued.
     */
    private boolean isComp = true;
    private MessageStateModel messageModel;
    private UploadSoundModel soundModel;

    /**
     * explainData merges on the main thread, where the adapter reads the list, and posts here to
     * scroll and refresh the list.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case Load_Data_Comp:
                    if (isChatRecord) {
                        chatRecyclerView.scrollToPosition(mDatas.size() - 1);
                    } else {
                        if (oldSize != -1) {
                            chatRecyclerView.scrollToPosition(oldSize);

                        }
                    }
                    mAdapter.notifyDataSetChanged();

                    break;

                case Play_Sound_Start:
                    mAdapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化exo播放器
        ExoPlayerManager.getDefault().init(this);
    }

    @Override
    public int getLayoutId(){
        return R.layout.activity_wetalker;
    }

    @Override
    public boolean useEventBus() {
        // Returning true lets the base class register this screen, so onMessageEvent receives
        // MessageEvent posts.
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        toolbarLeftTitle.setVisibility(View.VISIBLE);
        toolbarMainTitle.setText(R.string.wechat);
        toolbarMainTitle.setVisibility(View.VISIBLE);
        toolbarRightImage.setVisibility(View.VISIBLE);
        toolbarRightImage.setBackgroundResource(R.drawable.btmember);
        // The member view works on the hidden family group layout and is shown when the toolbar's
        // right image is tapped.
        mFamilyView =  new MemberFamilyView(this,memberFamilyView);
        memberFamilyView.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        super.initListener();
        mFamilyView.setClearClick(new MemberFamilyView.ClearClickImp() {
            @Override
            public void onClick() {
                clearMsg();
            }
        });
        toolbarLeftTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAudioRecorderButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {
            @Override
            public void onFinish(float seconds, String filePath) {
                Log.e("AudioRecorderButton", "onFinish: "+seconds);
                // The duration is cut to whole seconds plus one, so 0.4 s is sent as 1 and 2.7 s
                // as 3.
                sendSoundData(filePath, ((int) seconds) +1);
                mAudioRecorderButton.setImageResource(R.drawable.recorderdown);
            }

            @Override
            public void onStart() {
                mAudioRecorderButton.setImageResource(R.drawable.recorderup);
            }
        });

        toolbarRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFamilyView.showFamilyMemberView(pcode);

            }
        });
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        globalVariablesp = SharedPref.getInstance(this);
        userid = globalVariablesp.getString("userid", "");


        Intent it = getIntent();
        pcode = it.getStringExtra("pcode");

        // A null or one-character pcode extra, such as "A", falls back to the stored pcode.
        if (pcode == null || pcode.length() < 2) {
            pcode = globalVariablesp.getString("pcode","");
        }
        fileCacheManager = FileCacheManager.getFileCacheManager();
        // Must run after pcode and userid are set, because the local record it reads is keyed by
        // both.
        setListViewAdapter();




    }

    /**
     * Reads the file into a buffer of the file's length and returns it as Base64 with the DEFAULT
     * flags. A missing file or a read error is printed and gives an empty string.
     */
    public static String encodeBase64File(File file) {
        try {
            FileInputStream inputFile = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 录音发送结束后回调的方法
     */
    private void RenameTo(String currentFilePath, int time, UploadSoundCompModel models) {



        // The target is the cache path for the server's url, so playChatSound later finds the
        // recording locally and does not download it. If the rename fails, no entry is added.
        String absoluteChildFile = FileCacheManager.getFileCacheManager().getSoundOrPicPath(models.url);
        File f = new File(currentFilePath);
        File newFile = new File(absoluteChildFile);
        if (f.renameTo(newFile)) {
            ChatModel model = new ChatModel();
            // The name 我 marks an own message; playChatSound never reports these as read.
            model.username = "我";
            model.status = 1;
            model.createtime = models.createtime;
            model.url = models.url;
            model.duration = "" + time;
            // The avatar comes from the value fetchUserInfo stores on each resume.
            model.userimg = globalVariablesp.getString("accountAvatar", "");

            mDatas.add(model);
            chatRecyclerView.scrollToPosition(mDatas.size() - 1);
            mAdapter.notifyDataSetChanged();

        }
    }

    /**
     * 设置listview的adapter，
     * 初始化数据
     */
    private void setListViewAdapter() {
        String data = AppTools.ReadNameText(this, pcode, userid);

        // A stored string of fewer than two characters is not parsed, and the list starts empty.
        if (data.length() > 1) {

            ChatRecordListModel.setRecord(data, mDatas);
        }

        // Pulling the SpringView header calls onRefresh, which pages older records.
        detailSpringView.setListener(this);
        detailSpringView.setType(SpringView.Type.FOLLOW);
        detailSpringView.setHeader(new DefaultHeader(context));

        chatRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        //设置adapter
        chatRecyclerView.setHasFixedSize(true);
        mAdapter = new RecorderAdapter(this, R.layout.item_recorder, mDatas);
        mAdapter.setSoundClick(new RecorderAdapter.OnSoundClickImp() {

            @Override
            public void onClick(int soundPosition) {
                playChatSound(soundPosition);
            }
        });
        chatRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // After the local records, the newest server records are requested with "-1". isChatRecord
        // starts true, so the merge ends scrolled to the last row.
        loadChatRecord("-1");


    }

    /**
     * 播放指定位置的语音
     * @param soundPosition 位置
     */
    private void playChatSound(final int soundPosition) {
        //通知更新界面

        MediaManager.release();
        // Stops the MediaManager sound and clears the previous entry's flag before the new one
        // plays.
        if (beforeModel != null) {
            beforeModel.isPlaying = false;
        }
        mAdapter.notifyDataSetChanged();
        Log.i(TAG, "playChatSound: soundPosition: "+soundPosition);
        String url ="";

        currentModel = mDatas.get(soundPosition);
        url = mDatas.get(soundPosition).url;
        // Only messages from others that are still unread (status 0) are marked 1 locally and
        // reported by msgid, so each is reported once per list entry.
        if (!mDatas.get(soundPosition).username.equals("我")) {
            if (mDatas.get(soundPosition).status == 0) {
                mDatas.get(soundPosition).status = 1;
                upLoadHaveReadMsg(mDatas.get(soundPosition).msgid);
            }

        }
        Log.i(TAG, "playOnlineSound: url: "+url);

        filePath = fileCacheManager.getSoundOrPicPath(url);
        Log.i(TAG, "playChatSound: playPath: "+filePath);
        String finalUrl = url;
        // With no cached file a download is started and the remote url is played directly;
        // otherwise the cached file is played.
        if ((filePath == null) ||  (!new File(filePath).exists())) {
            fileCacheManager.loadSound(url, this);
        } else {

            finalUrl = filePath;
        }


        // Saved now so the next tap clears this entry's flag, even if playback never becomes
        // ready.
        beforeModel = currentModel;
        Log.i(TAG, "playChatSound: finalUrl: "+finalUrl);
        ExoPlayerManager.getDefault().startRadio(finalUrl);

        // The flag is set on currentModel when playback is ready and cleared when it ends.
        ExoPlayerManager.getDefault().addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                //播放判断开播放成功
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    Log.i(TAG, "onPlayerStateChanged: start: "+currentModel.url);
                    // 缓存成功可以正常播放了 isPlaying 表示正常播放
                    currentModel.isPlaying = true;
                    mAdapter.notifyDataSetChanged();
                }

                if (playWhenReady && playbackState == Player.STATE_ENDED) {
                    Log.i(TAG, "onPlayerStateChanged: end "+currentModel.url);
                    currentModel.isPlaying = false;
                    mAdapter.notifyDataSetChanged();
                }


            }


        });

    }

    private void playLocalSound(String currentFilePath, final int soundPosition) {
        Log.i(TAG, "playLocalSound: currentFilePath: "+currentFilePath);
        // Marks the entry as playing at once and clears the flag in MediaManager's completion
        // callback instead of using ExoPlayer events.
        final ChatModel model = mDatas.get(soundPosition);
        model.isPlaying = true;
        beforeModel = model;
        mAdapter.notifyDataSetChanged();
        MediaManager.playSound(currentFilePath, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                model.isPlaying = false;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MediaManager.pause();
        // The list is saved under pcode and userid, which setListViewAdapter reads on the next
        // start.
        String name = ChatRecordListModel.getRecord(mDatas);
        AppTools.SaveText(this, pcode, userid, name);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
        // Runs on every resume, showing a progress view and refreshing the stored avatar used for
        // new own entries.
        fetchUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaManager.release();
        ExoPlayerManager.getDefault().releasePlayer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        // An incoming event reloads the newest records and scrolls to the end; it is dropped while
        // another request is pending.
        isChatRecord = true;
        loadChatRecord("-1");
    }

    /**
     * 清空全部历史记录
     */
    private void clearMsg() {

        // Built once and reused, so it keeps the userid and pcode of the first clear.
        if (clearModel == null) {
            clearModel = new ClearMessageModel();
            clearModel.userid = userid;
            clearModel.pcode = pcode;
        }
        NetApi.getClearMessage(clearModel, new JsonCallback<ClearMessageModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                AppKit.ShowToast(WetalkerActivity.this, "清除数据失败！");

            }

            @Override
            public void onResponse(ClearMessageModel response, int id) {
                // Only a success code empties the list. The locally saved copy is overwritten with
                // the empty list at the next onPause.
                if (response.code.equals("success")) {

                    mDatas.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onRefresh() {

        if (mDatas.size() > 0) {
            // Passes the first shown msgid as the anchor and keeps the view near the shown rows;
            // an empty list asks for the newest records with "-1" and scrolls to them.
            isChatRecord = false;
            loadChatRecord(mDatas.get(0).msgid);
        } else {
            if (mDatas.size() < 1) {
                isChatRecord = true;
                loadChatRecord("-1");
            }

        }


    }

    @Override
    public void onLoadmore() {

    }

    @Override
    public void onLoadMoreRequested() {

    }

    /**
     * 获取历史的对话记录
     */
    private void loadChatRecord(String msgid) {


        // A second call while one request is pending returns here without sending anything.
        if (!isComp) {
            return;
        }
        isComp = false;
        // The request model is built once; only msgid changes between calls, with "-1" asking for
        // the newest records and a msgid anchoring an older page.
        if (data == null) {
            data = new ChatRecordModel();
            data.appid = "YOUR_APP_ID";
            data.userid = userid;
            data.pcode = pcode;
        }
        data.msgid = msgid;
        NetApi.getChatRecord(data, new JsonCallback<ChatRecordListModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                isComp = true;
                AppKit.ShowToast(WetalkerActivity.this, "加载记录失败！");
                // The header's refresh animation is ended on failure as well as on success.
                detailSpringView.onFinishFreshAndLoad();
            }

            @Override
            public void onResponse(ChatRecordListModel response, int id) {
                isComp = true;
                detailSpringView.onFinishFreshAndLoad();
                // Null or empty data merges nothing and posts no handler message, so the list is
                // not scrolled.
                if (response.data == null) {

                } else {
                    int num = response.data.size();
                    if (num < 1) {

                    } else {
                        explainData(response);
                    }
                }
            }
        });


    }



    private void upLoadHaveReadMsg(String msgid) {
        // The model is reused and only its msgid changes. The response is ignored and a failure is
        // only logged; the entry's local status is already 1, so it is not reported again.
        if (messageModel == null) {
            messageModel = new MessageStateModel();
        }
        messageModel.msgid = msgid;
        NetApi.getMessageState(messageModel, new JsonCallback<MessageStateModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                Log.i(TAG, "onFail: ");
            }

            @Override
            public void onResponse(MessageStateModel response, int id) {

            }
        });
    }

    private void sendSoundData(final String currentFilePath, final int duration) {

        File f = new File(currentFilePath);
        // Built once with the user, pcode and encoder type; size, Base64 content and duration are
        // set on every send.
        if (soundModel == null) {
            soundModel = new UploadSoundModel();
            soundModel.userid = userid;
            soundModel.pcode = pcode;
            soundModel.filetype = Constant.AudioEncoder;
        }
        soundModel.filesize = f.length();
        soundModel.file = encodeBase64File(f);
        soundModel.duration = duration;

        NetApi.getUploadSound(soundModel, new JsonCallback<UploadSoundCompModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                AppKit.ShowToast(WetalkerActivity.this, "信息发送失败！");
            }

            @Override
            public void onResponse(UploadSoundCompModel response, int id) {
                // Any parsed response moves the recorded file to the cache path for the response's
                // url and adds the entry.
                RenameTo(currentFilePath, duration, response);
            }
        });
    }

    private void explainData(final ChatRecordListModel response) {

        // The merge runs on the main thread because the adapter reads mDatas there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Recorded before merging, so after older rows are paged the handler scrolls to
                // this index.
                oldSize = mDatas.size();
                // A response whose code is not success merges nothing and posts no handler
                // message.
                if (response.code.equals("success")) {

                    List<ChatModel> msgRecord = response.data;

                    for (int i = 0; i < msgRecord.size(); i++) {

                        ChatModel record = msgRecord.get(i);
                        record.markOwnMessage(userid);
                        addData(record);
                    }
                    // A single message after all records are merged scrolls and redraws once.
                    mHandler.sendEmptyMessage(Load_Data_Comp);
                }

            }
        });
    }

    /**
     * Merges one server record into mDatas. Entries with a non-numeric msgid are removed, and one
     * with the same url takes the server msgid. A kept entry with the same url but a different
     * avatar or name is replaced by the server copy. A matching numeric msgid means the record is already
     * present. Otherwise the record is inserted in time order.
     */
    private void addData(ChatModel model) {
        boolean isAdd = true;
        for (int i = 0; i < mDatas.size(); i++) {
            ChatModel modelNew = mDatas.get(i);
            boolean isRemove = false;
            try {
                // A null or non-numeric msgid throws here, so such entries are removed;
                // Long.parseLong(null) throws NumberFormatException.
                Long.parseLong(modelNew.msgid);
            } catch (Exception e) {
                isRemove = true;
            }
            Log.i(TAG, "addData: new modelmsgId:" + modelNew.msgid + "==" + isRemove+"  modelid: "+model.msgid);


            if (isRemove) {
                mDatas.remove(modelNew);
                // The next entry moved into this index; it is checked in the next round.
                i--;
                Log.e(TAG, "addData: remove" );
            }
            if (isRemove && modelNew.url.equals(model.url)) {

                modelNew.msgid = model.msgid;
            }


            if (!isRemove && ((modelNew.url.equals(model.url) && !modelNew.userimg.equals(model.userimg)) || (modelNew.url.equals(model.url) && !modelNew.username.equals(model.username)))) {
                // Only a kept entry is replaced; a removed one is added again below.
                if (i < mDatas.size()) {
                    mDatas.remove(i);
                    mDatas.add(i, model);
                }

            }
            // A matching numeric msgid stops the scan, and the record is not inserted.
            if (!isRemove && modelNew.msgid.equals(model.msgid)) {
                isAdd = false;
                break;
            }

        }
        if (isAdd) {
            if (mDatas.size() > 0) {
                int time = model.getTime();
                // With times 10, 20, 30, a new 40 is appended and a new 5 is put at index 0; only
                // times between the ends reach the loop below.
                if (time > mDatas.get(mDatas.size() - 1).getTime()) {
                    mDatas.add(model);

                } else {
                    if (model.getTime() < mDatas.get(0).getTime()) {

                        mDatas.add(0, model);


                    } else {
                        // Inserts after the last entry with an earlier or equal time. For example,
                        // times 10, 20, 30 and a new 25 give 10, 20, 25, 30; a new 10 goes after
                        // the 10.
                        for (int i = mDatas.size() - 1; i >= 0; i--) {
                            if (model.getTime() >= mDatas.get(i).getTime()) {
                                mDatas.add(i + 1, model);
                                break;
                            }
                        }

                    }

                }

            } else {

                // An empty list just takes the record.
                mDatas.add(model);
            }
        }
    }

    /**
     * Fetches the user's profile by the stored userid; the progress view is hidden in both
     * callbacks.
     */
    private void fetchUserInfo() {
        final ProgressView progress = new ProgressView(this);
        progress.show();
        GetInfoModel model = new GetInfoModel();

        model.userid = globalVariablesp.getString("userid", "");

        NetApi.RequestUserInfo(model, new JsonCallback<UserInfoModel>() {

            @Override
            public void onFail(Call call, Exception e, int id) {
                progress.hide();
                Log.e("GetInfoTool", "onFail: " + e.toString());

            }

            @Override
            public void onResponse(UserInfoModel response, int id) {
                progress.hide();
                if (response.code.equals("success")) {
                    if (response.data != null) {

                        // Only the avatar is stored, and only when the code is success and data is
                        // present.
                        globalVariablesp.putString("accountAvatar", response.data.userimg);
                    }

                } else {
                    AppKit.ShowToast(context, context.getResources().getString(R.string.fail_to_get_userinfo));
                }
            }
        });
    }

}

/*
 * Binds each SyncDetailData row to its name, its intro (hidden when empty), a selection-mark image
 * and a play checkbox, and lets the play boxes of all rows drive one shared audio player. Toggling
 * a row's box first unchecks the box of the row toggled before it and stops the player, then the
 * row resumes a paused sound, plays its known URL, or asks the server for a URL by subject. The
 * shared isUserClick flag tells the listener whether an uncheck should pause the player. Playback
 * completion and setPlay both uncheck a box, so they run through the same listener.
 */
package com.dortevio.upen.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.dortevio.upen.R;
import com.dortevio.upen.model.PoemSoundModel;
import com.dortevio.upen.model.PoemSoundResponseModel;
import com.dortevio.upen.model.SyncDetailData;
import com.dortevio.upen.model.SyncSoundModel;
import com.dortevio.upen.model.SyncSoundResponseModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.Constant;
import com.dortevio.upen.utils.MediaPlayerManager;
import com.dortevio.upen.utils.SinglePlayer;
import com.selrafen.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.selrafen.lcrapiddeveloplibrary.BaseViewHolder;

import java.util.List;

import okhttp3.Call;

public class SyncDetailNewChildAdapter extends BaseQuickAdapter<SyncDetailData> {

    private Context mContext;
    /**
     * The play box of the row toggled last; it is unchecked when another row is toggled and by
     * setPlay.
     */
    private CheckBox beforeCheckBox;
    /**
     * Layout position of that row; it starts at -1, so the first toggle on a laid-out row goes
     * through the switch step.
     */
    private int beforePosition=-1;
    /**
     * One flag for all rows; it is false only while convert unchecks a box itself.
     */
    private boolean isUserClick;
    /**
     * Supplies the DeviceID and Type values sent with every sound request.
     */
    private SharedPref globalVariablesp;

    public SyncDetailNewChildAdapter(Context context, int layoutResId, List<SyncDetailData> data) {
        super(layoutResId, data);
        this.mContext = context;
        globalVariablesp = SharedPref.getInstance(context);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SyncDetailData item) {
        // Keeps this holder from being rebound to another row, so the saved beforeCheckBox and the
        // item captured by the listener stay on the same row.
        helper.setIsRecyclable(false);
        helper.setText(R.id.item_detail_name, item.name);
        if (!TextUtils.isEmpty(item.intro)) {
            helper.setText(R.id.item_detal_intro, item.intro);
            helper.setVisible(R.id.item_detal_intro, true);
        } else {
            helper.setVisible(R.id.item_detal_intro, false);
        }
        if (item.itemSelectMark) {
            helper.setImageResource(R.id.item_checkview, R.drawable.checkenable);
        } else {
            helper.setImageResource(R.id.item_checkview, R.drawable.checkdisable);
        }
        // This holder's listener from an earlier bind is still attached here, so a change of state
        // fires it; for the uncheck, isUserClick is lowered so that listener marks the item
        // stopped without pausing the player.
        if(item.isPlay){
            Log.d(SyncDetailNewChildAdapter.class.getSimpleName(),"第"+helper.getAdapterPosition()+"个走了true "+" isplay="+item.isPlay);
            helper.setChecked(R.id.item_detail_play, true);
        }else {
            isUserClick = false;
            Log.d(SyncDetailNewChildAdapter.class.getSimpleName(),"第"+helper.getAdapterPosition()+"个走了false "+" isplay="+item.isPlay);
            helper.setChecked(R.id.item_detail_play, false);
            isUserClick = true;
        }
        helper.setOnCheckedChangeListener(R.id.item_detail_play, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: row 2 is playing and row 5 is tapped. Since 2≠5, row 2's box is
                // unchecked, and its listener sees beforePosition still 2, so it only clears item
                // 2's isPlay and pauses. Then the player is paused and released, and row 5 takes
                // over.
                if(beforePosition!=helper.getLayoutPosition()){
                    if(beforeCheckBox!=null){
                        beforeCheckBox.setChecked(false);
                    }
                    //切换到其他条目时，停止并释放上一条的播放
                    MediaPlayerManager.pause();
                    MediaPlayerManager.release();
                }
                // These are recorded after the switch step, so the nested uncheck of the old box
                // above still sees the old position.
                beforeCheckBox = helper.getView(R.id.item_detail_play);
                beforePosition=helper.getLayoutPosition();
                if(isChecked){
                    // A sound paused on this same row resumes; the player was not released then.
                    if(!item.isPlay && !SinglePlayer.getInstance().isPause()){
                        //点了播放先判断有没有链接  没有链接去请求数据
                        if (TextUtils.isEmpty(item.fileDownloadUrl)) {
                            // This request is asynchronous, and isPlay becomes true only once a
                            // URL arrives while the box is still checked. If the request fails,
                            // returns no audio or the row was paused or left meanwhile, nothing
                            // plays and isPlay stays false.
                            getSoundUrl(helper,item);
                        } else {
                            // The processed URL is stored back on the item, and each later play
                            // passes it through processUrl2Utf8 again.
                            item.fileDownloadUrl = AppKit.processUrl2Utf8(item.fileDownloadUrl);
                            play(helper, item);
                            item.isPlay = true;
                        }
                    }else {
                        //已在播放中则继续播放
                        MediaPlayerManager.resume();
                        item.isPlay = true;
                    }
                }else {
                    // This runs for every uncheck, including those from convert, setPlay and
                    // playback completion.
                    item.isPlay = false;
                    if(isUserClick){
                        //确定的确定是点击的暂停才走得下面的
                        MediaPlayerManager.pause();
                    }
                }
            }
        });
    }

    /**
     * Starts the item's URL, and on completion clears isPlay and unchecks the row's box, which
     * runs the listener's uncheck branch.
     */
    private void play(final BaseViewHolder helper, final SyncDetailData item) {
        MediaPlayerManager.playSound(item.fileDownloadUrl, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                item.isPlay = false;
                helper.setChecked(R.id.item_detail_play, false);
            }
        });
    }

    /**
     * 暂停播放
     */
    public void  setPlay(){
        // If the last box is still checked, its listener clears that item's isPlay and, with
        // isUserClick true, pauses the player.
        if(null != beforeCheckBox){
            beforeCheckBox.setChecked(false);
        }
    }
    //请求链接
    private void getSoundUrl(final BaseViewHolder helper, final SyncDetailData item) {
        // subjectId -1 selects the poem endpoint, keyed by item.id as poetryId; any other subject
        // goes to a sync endpoint.
        if (item.subjectId == -1) {
            PoemSoundModel poemSoundModel = new PoemSoundModel();
            // A missing DeviceID is sent as "-1" and a missing Type as "".
            poemSoundModel.machine_no = String.valueOf(globalVariablesp.getInt("DeviceID", -1));
            poemSoundModel.modelCode = globalVariablesp.getString("Type", "");
            poemSoundModel.moduleType = item.moduleType;
            poemSoundModel.poetryId = item.id;
            NetApi.fetchPoemSound(poemSoundModel, new JsonCallback<PoemSoundResponseModel>() {
                @Override
                public void onResponse(PoemSoundResponseModel response, int id) {
                    if (response != null && response.status.equals("1")) {
                        if (response.value != null) {
                            // The box is checked again when the answer arrives: if the user
                            // unchecked it meanwhile, no URL is stored and nothing plays.
                            if (response.value.audio != null && ((CheckBox) helper.getView(R.id.item_detail_play)).isChecked()) {
                                item.fileDownloadUrl = AppKit.processUrl2Utf8(response.value.audio.url);
                                play(helper, item);
                                item.isPlay = true;
                            }
                        }
                    }
                }

                @Override
                public void onFail(Call call, Exception e, int id) {
                }
            });
        } else {
            // One callback serves both sync endpoints, because both answer with
            // SyncSoundResponseModel.
            JsonCallback callback = new JsonCallback<SyncSoundResponseModel>() {
                @Override
                public void onResponse(SyncSoundResponseModel response, int id) {
                    if (response != null && response.status.equals("1")) {
                        if (response.value != null) {
                            if (response.value.audios != null && response.value.audios.length > 0 && ((CheckBox) helper.getView(R.id.item_detail_play)).isChecked()) {
                                // Only the first entry of audios is used.
                                item.fileDownloadUrl = AppKit.processUrl2Utf8(response.value.audios[0].url);
                                play(helper, item);
                                item.isPlay = true;
                            }
                        }
                    }
                }

                @Override
                public void onFail(Call call, Exception e, int id) {
                }
            };

            SyncSoundModel syncSoundModel = new SyncSoundModel();
            syncSoundModel.machine_no = String.valueOf(globalVariablesp.getInt("DeviceID", -1));
            syncSoundModel.modelCode = globalVariablesp.getString("Type", "");
            syncSoundModel.moduleType = item.moduleType;
            // The item's id is sent as unintid and its tutId as tutid.
            syncSoundModel.unintid = item.id;
            syncSoundModel.tutid = item.tutId;
            // Only Constant.SUBJECT_CHIN_ID uses the Chinese endpoint; every other subject except
            // -1 uses the English one.
            if (item.subjectId == Constant.SUBJECT_CHIN_ID) {
                NetApi.fetchChinSound(syncSoundModel, callback);
            } else {
                NetApi.fetchEngSound(syncSoundModel, callback);
            }
        }
    }
}

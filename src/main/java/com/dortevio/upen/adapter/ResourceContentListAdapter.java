/*
 * Binds resource track rows and drives their playback. Each bind sets which of the index, play
 * tip, choose box and show-play button are visible from the item's isShowPlaying and
 * isShowBatchChoose flags, then attaches listeners. The play checkbox plays, pauses or resumes the
 * item's playurl through MediaPlayerManager. beforeCheckBox and beforePosition remember the last
 * touched row, so touching another row first unchecks the old box and releases the player. A
 * second button asks the bound pen to play the track through NetApi, and the show-play button
 * hands the item to the UpdateContentUICallBack.
 */
package com.dortevio.upen.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.dortevio.upen.R;
import com.dortevio.upen.model.BookCatalogResponseModel;
import com.dortevio.upen.model.DBBPlayMusicBaiDuModel;
import com.dortevio.upen.model.DBBPlayMusicModel;
import com.dortevio.upen.model.ResourceListData;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.tools.AccountManager;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.MediaPlayerManager;
import com.dortevio.upen.utils.SinglePlayer;
import com.selrafen.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.selrafen.lcrapiddeveloplibrary.BaseViewHolder;

import java.util.List;

import okhttp3.Call;

public class ResourceContentListAdapter extends BaseQuickAdapter<ResourceListData> {

    private CheckBox beforeCheckBox;
    /**
     * Only when this is true does unchecking a play box pause the player; nothing in this class
     * sets it to false.
     */
    private boolean isUserClick = true;
    /**
     * Starts at -1, so the first touch on any row counts as a row switch and pauses and releases
     * the player.
     */
    private int beforePosition = -1;
    private Context mContext;
    private UpdateContentUICallBack updateCallBack;

    private SharedPref globalVariablesp;

    /**
     * The context is kept for the user id, pen code and toast lookups in the send methods.
     */
    public ResourceContentListAdapter(Context context, int layoutResId, List<ResourceListData> mDatas) {
        super(layoutResId, mDatas);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ResourceListData item) {
        helper.setIsRecyclable(false);

        helper.setText(R.id.item_resourcelist_index, item.index);
        helper.setText(R.id.item_resourcelist_name, item.name);

        if (item.isShowPlaying) {
            helper.setVisible(R.id.item_resourcelist_index, false);
            helper.setVisible(R.id.item_resourcelist_playtip, true);
        } else {
            helper.setVisible(R.id.item_resourcelist_index, true);
            helper.setVisible(R.id.item_resourcelist_playtip, false);
        }

        // Batch mode overrides the choice above and shows only the choose box. Outside batch mode
        // the index and show-play button are made visible, and the next block hides the index
        // again for a playing row. For example, isShowPlaying true with batch off ends with the
        // play tip shown and the index hidden.
        if (item.isShowBatchChoose) {

            helper.setVisible(R.id.item_resourcelist_choose, true);
            helper.setVisible(R.id.item_resourcelist_index, false);
            helper.setVisible(R.id.item_resourcelist_playtip, false);
            helper.setVisible(R.id.item_resourcelist_index, false);
            helper.setVisible(R.id.item_resourcelist_playshowplay, false);

        } else {
            helper.setVisible(R.id.item_resourcelist_index, true);
            helper.setVisible(R.id.item_resourcelist_playshowplay, true);
        }

        if (!item.isShowBatchChoose) {
            if (item.isShowPlaying) {
                helper.setChecked(R.id.item_detail_play, true);
                helper.setVisible(R.id.item_resourcelist_index, false);
            } else {
                helper.setChecked(R.id.item_detail_play, false);
                helper.setVisible(R.id.item_resourcelist_index, true);
            }
        }

        if (item.isChoosePlay) {
            helper.setChecked(R.id.item_resourcelist_choose, true);
        } else {
            helper.setChecked(R.id.item_resourcelist_choose, false);

        }

        helper.setOnCheckedChangeListener(R.id.item_resourcelist_play, new CompoundButton.OnCheckedChangeListener() {
            @Override

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On a row switch, unchecking the previous box runs that row's own listener first.
                // That listener sees its own position, skips this block and marks its item not
                // playing; only then is the player paused and released here.
                if (beforePosition != helper.getLayoutPosition()) {
                    if (null != beforeCheckBox) beforeCheckBox.setChecked(false);
                    MediaPlayerManager.pause();
                    MediaPlayerManager.release();
                }

                // Recorded after the switch check so the next touch is compared with this row.
                beforeCheckBox = helper.getView(R.id.item_resourcelist_play);
                beforePosition = helper.getLayoutPosition();
                if (isChecked) {
                    // When isPlay is false and no sound is paused this is a first play; otherwise
                    // the sound paused on this row is resumed. An empty playurl does nothing and
                    // isPlay stays false.
                    if (!item.isPlay && !SinglePlayer.getInstance().isPause()) {
                        if (!TextUtils.isEmpty(item.playurl)) {
                            // The URL is converted by processUrl2Utf8 and written back into the
                            // item before it is played.
                            item.playurl = AppKit.processUrl2Utf8(item.playurl);
                            play(helper, item);
                            item.isPlay = true;
                        }
                    } else {
                        MediaPlayerManager.resume();
                        item.isPlay = true;
                    }

                } else {
                    // The sound stays paused, so checking the box again resumes it.
                    item.isPlay = false;
                    if (isUserClick) MediaPlayerManager.pause();
                }
            }
        });


        helper.setOnClickListener(R.id.item_resourcelist_playdbb, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.playurl.startsWith("http://")) {
                    sendDBBStartPlay(helper, item);
                } else {
                    sendDBBStartPlayBaiDu(helper, item);
                }
            }
        });

        helper.setOnClickListener(R.id.item_resourcelist_playshowplay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setUpdateContentUICallBack must be called before this button is clicked.
                updateCallBack.showSinglePlay(item);
            }
        });

        // Mirrors the box into isChoosePlay, which the next bind reads to restore the checked
        // state.
        helper.setOnCheckedChangeListener(R.id.item_resourcelist_choose, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    item.isChoosePlay = true;
                } else {
                    item.isChoosePlay = false;
                }
            }
        });
    }


    /**
     * Checks item_detail_play off when playback starts and again on completion. On completion
     * isPlay is also cleared, so a later check plays afresh unless a sound is paused.
     */
    private void play(BaseViewHolder helper, ResourceListData item) {
        helper.setChecked(R.id.item_detail_play, false);
        MediaPlayerManager.playSound(item.playurl, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                item.isPlay = false;
                helper.setChecked(R.id.item_detail_play, false);
            }
        });
    }


    /**
     * If the last touched box is checked, unchecking it runs its listener, which marks that item
     * not playing and pauses the player.
     */
    public void setPlay() {
        if (null != beforeCheckBox) beforeCheckBox.setChecked(false);
    }

    /**
     * fileid and restype are fixed values, and url repeats playurl three times, so a playurl u
     * becomes u|u|u.
     */
    private void sendDBBStartPlay(final BaseViewHolder helper, ResourceListData data) {
        JsonCallback<BookCatalogResponseModel> callback = new JsonCallback<BookCatalogResponseModel>() {
            @Override
            public void onResponse(BookCatalogResponseModel response, int id) {
                Log.i(TAG, "responseCode:" + response.code +
                        " responseMessage:" + response.message);
                // On code success the button shows the server's message, otherwise 点播失败; onFail
                // leaves the text as it was.
                if (response != null && response.code.equals("success")) {
                    helper.setText(R.id.item_resourcelist_playdbb, response.message);
                } else {
                    helper.setText(R.id.item_resourcelist_playdbb, "点播失败");
                }
            }

            @Override
            public void onFail(Call call, Exception e, int id) {

            }
        };

        DBBPlayMusicModel dbbModel = new DBBPlayMusicModel();
        dbbModel.appid = "YOUR_APP_ID";
        dbbModel.userid = AppKit.getUserId(mContext);
        dbbModel.fileid = "3|4|5";
        dbbModel.restype = "3";
        dbbModel.url = data.playurl + "|" + data.playurl + "|" + data.playurl;

        String pcode = AppKit.getPcode(mContext);
        // Either an empty or a null pen code shows a toast and sends nothing.
        if ("".equals(pcode) || pcode == null) {
            AppKit.ShowToast(mContext, "请先绑定点读笔");
            return;
        } else {
            dbbModel.pcode = pcode;
        }

        NetApi.startMusicPlay(dbbModel, callback);
    }

    /**
     * Sends the item's fileId as albumid and its playurl as trackid, together with the
     * AccountManager API token; the pen code rule and response handling match sendDBBStartPlay.
     */
    private void sendDBBStartPlayBaiDu(final BaseViewHolder helper, ResourceListData data) {
        JsonCallback<BookCatalogResponseModel> callback = new JsonCallback<BookCatalogResponseModel>() {
            @Override
            public void onResponse(BookCatalogResponseModel response, int id) {
                Log.i(TAG, "responseCode:" + response.code +
                        " responseMessage:" + response.message);
                if (response != null && response.code.equals("success")) {
                    helper.setText(R.id.item_resourcelist_playdbb, response.message);
                } else {
                    helper.setText(R.id.item_resourcelist_playdbb, "点播失败");
                }
            }

            @Override
            public void onFail(Call call, Exception e, int id) {

            }
        };

        DBBPlayMusicBaiDuModel dbbModel = new DBBPlayMusicBaiDuModel();
        dbbModel.userid = AppKit.getUserId(mContext);
        dbbModel.albumid = data.fileId;
        dbbModel.trackid = data.playurl;
        dbbModel.accesstoken = AccountManager.getInstance().getApiToken();

        String pcode = AppKit.getPcode(mContext);
        if ("".equals(pcode) || pcode == null) {
            AppKit.ShowToast(mContext, "请先绑定点读笔");
            return;
        } else {
            dbbModel.pcode = pcode;
        }

        NetApi.startMusicPlayBaiDu(dbbModel, callback);
    }


    /**
     * Holds a single callback, replacing any earlier one.
     */
    public void setUpdateContentUICallBack(UpdateContentUICallBack updateCallBack) {
        this.updateCallBack = updateCallBack;
    }

    public interface UpdateContentUICallBack {
        void showSinglePlay(ResourceListData data);
    }


}

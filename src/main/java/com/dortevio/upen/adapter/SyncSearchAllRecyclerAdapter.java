/*
 * Shows search results as a two-level list: each DataTree group has a title string and a list of
 * SyncSearchAllInfoItem sub-rows, and sub-rows carry a play checkbox. The group title is compared
 * with three string resources (Chinese, English, poem) to pick which item fields give a sub-row's
 * name and intro, and which index code the "more" button reports. Playback follows one shared
 * player: a toggle on a sub-row unchecks the box toggled before it, tracked by group and sub
 * index, and then resumes, plays or fetches a URL. Group clicks, sub-row clicks and "more" clicks
 * are forwarded to an optional listener.
 */
package com.dortevio.upen.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.dortevio.upen.R;
import com.dortevio.upen.model.PoemSoundModel;
import com.dortevio.upen.model.PoemSoundResponseModel;
import com.dortevio.upen.model.SyncSearchAllResponseModel;
import com.dortevio.upen.model.SyncSoundModel;
import com.dortevio.upen.model.SyncSoundResponseModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.MediaPlayerManager;
import com.dortevio.upen.utils.SinglePlayer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SyncSearchAllRecyclerAdapter extends SecondaryListAdapter<SyncSearchAllRecyclerAdapter.GroupItemViewHolder,SyncSearchAllRecyclerAdapter.SubItemViewHolder> {

    /**
     * Every lookup in this adapter indexes into this list by group and sub index, so it must be
     * the same list handed to notifyNewData.
     */
    private List<DataTree<String, SyncSearchAllResponseModel.SyncSearchAllInfoItem>> dts = new ArrayList<>();
    /**
     * The play box toggled last; setPlay and a toggle on another sub-row uncheck it.
     */
    private CheckBox beforeCheckBox;
    /**
     * Group and sub index of that box; -1 until the first toggle.
     */
    private int beforeGroupPosition=-1,beforeSubPosition=-1;
    private SharedPref globalVariablesp;
    /**
     * Shared by all rows; it is false only while onSubItemBindViewHolder unchecks a box itself, so
     * that uncheck does not pause the player.
     */
    private boolean isUserClick;
    private Context context;

    /**
     * Null until setOnSecondaryListViewItemClickListener is called; each forwarding method checks
     * for null and drops the event.
     */
    private OnSecondaryListViewItemClickListener mOnSecondaryListViewItemClickListener = null;
    /**
     * Keeps the given list as dts and passes it to notifyNewData, so later changes to the caller's
     * list are seen by the lookups here.
     */
    public void setData(List dataTrees) {
        dts = dataTrees;
        notifyNewData(dataTrees);
    }

    @Override
    public RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent) {
        // Sub-rows use the detail item layout, whose ids SubItemViewHolder looks up.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sync_detail_item, parent, false);
        return new SubItemViewHolder(convertView);
    }

    @Override
    public void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, final int groupItemIndex, final int subItemIndex) {
        // The item is read straight from dts, while the shown name and intro come through
        // getSubName and getSubIntro, which choose fields by group title.
        final SyncSearchAllResponseModel.SyncSearchAllInfoItem info = dts.get(groupItemIndex).getSubItems().get(subItemIndex);
        final SubItemViewHolder subHolder = (SubItemViewHolder) holder;
        subHolder.mSubNameTv.setText(getSubName(groupItemIndex,subItemIndex));
        String subIntro = getSubIntro(groupItemIndex, subItemIndex);
        if(!TextUtils.isEmpty(subIntro)){
            subHolder.mSubIntroTv.setText(subIntro);
            subHolder.mSubIntroTv.setVisibility(View.VISIBLE);
        }else {
            subHolder.mSubIntroTv.setVisibility(View.GONE);
        }
        // Selection mark image: checkenable when itemSelectMark is set, checkdisable otherwise.
        subHolder.mSubIv.setImageResource(info.itemSelectMark ? R.drawable.checkenable : R.drawable.checkdisable);
        // The listener of the item this view showed before is taken off first, so restoring the
        // checked state below reaches no listener.
        subHolder.mSubPlayCb.setOnCheckedChangeListener(null);
        if(info.isPlay){
            subHolder.mSubPlayCb.setChecked(true);
        }else {
            // With isUserClick false, this programmatic uncheck does not pause the player.
            isUserClick = false;
            subHolder.mSubPlayCb.setChecked(false);
            isUserClick = true;
        }
        subHolder.mSubPlayCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A switch is detected when either index differs. For example, if the last toggle
                // was group 0 sub 2 and now group 1 sub 2 is tapped, the groups differ, so the old
                // box is unchecked and the player is paused and released.
                if(beforeGroupPosition!=groupItemIndex || beforeSubPosition!=subItemIndex){
                    if(beforeCheckBox!=null){
                        beforeCheckBox.setChecked(false);
                    }
                    MediaPlayerManager.pause();
                    MediaPlayerManager.release();
                }
                // The indices used here are the ones captured at bind time, not read again when
                // the click happens.
                beforeCheckBox = ((SubItemViewHolder)holder).mSubPlayCb;
                beforeGroupPosition=groupItemIndex;
                beforeSubPosition=subItemIndex;
                if(isChecked){
                    // A sound paused on this same row resumes; the player was not released then.
                    if(!info.isPlay && !SinglePlayer.getInstance().isPause()){
                        //点了播放先判断有没有链接  没有链接去请求数据
                        if (TextUtils.isEmpty(info.fileDownloadUrl)) {
                            // This request is asynchronous, and isPlay turns true only when a URL
                            // comes back while the box is still checked. On failure, an empty
                            // answer or a row paused or left meanwhile nothing plays and isPlay
                            // stays false.
                            getSoundUrl(holder, info);
                        } else {
                            // The processed URL is stored back on the item and goes through
                            // processUrl2Utf8 again on each later play.
                            info.fileDownloadUrl = AppKit.processUrl2Utf8(info.fileDownloadUrl);
                            play(holder, info);
                            info.isPlay = true;
                        }
                    }else {
                        //已在播放中则继续播放
                        MediaPlayerManager.resume();
                        info.isPlay = true;
                    }
                }else {
                    // This runs for every uncheck, including those from binding, setPlay and
                    // playback completion.
                    info.isPlay = false;
                    if(isUserClick){
                        //确定的确定是点击的暂停才走得下面的
                        MediaPlayerManager.pause();
                    }

                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent) {
        // Group rows show a title and a "more" button.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_alarm_group_item, parent, false);
        return new GroupItemViewHolder(convertView);
    }

    @Override
    public void onGroupItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex) {
        GroupItemViewHolder groupHolder = (GroupItemViewHolder) holder;
        groupHolder.mGroupTitleTv.setText(dts.get(groupItemIndex).getGroupItem());
        // The "more" click reports the getIndex code of the group (1, 2, 3 or -1), not its
        // position.
        groupHolder.mGroupMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnSecondaryListViewItemClickListener != null){
                    mOnSecondaryListViewItemClickListener.onGroupItemMoreClick(getIndex(groupItemIndex));
                }
            }
        });
    }

    @Override
    public void onGroupItemClick(Boolean isExpanded, GroupItemViewHolder groupItemViewHolder, int groupItemIndex) {
        if(mOnSecondaryListViewItemClickListener != null){
            mOnSecondaryListViewItemClickListener.onGroupItemClick(isExpanded,groupItemViewHolder,groupItemIndex);
        }
    }

    @Override
    public void onSubItemClick(SubItemViewHolder subHolder, int groupIndex, int subIndex) {
        if(mOnSecondaryListViewItemClickListener != null){
            mOnSecondaryListViewItemClickListener.onSubItemClick(subHolder,groupIndex,subIndex);
        }
    }


    /**
     * Holds the title text and the "more" button of a group row.
     */
    public static class GroupItemViewHolder extends RecyclerView.ViewHolder {
        TextView mGroupTitleTv;
        ImageButton mGroupMoreBtn;
        public GroupItemViewHolder(View view) {
            super(view);
            mGroupTitleTv = view.findViewById(R.id.sync_search_all_group_title_tv);
            mGroupMoreBtn = view.findViewById(R.id.sync_search_all_group_more_btn);
        }
    }

    /**
     * Its fields are package-private and read directly by the bind, play and sound-request code.
     */
    public static class SubItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mSubIv;
        TextView mSubNameTv;
        TextView mSubIntroTv;
        CheckBox mSubPlayCb;
        public SubItemViewHolder(View view) {
            super(view);
            mSubIv = view.findViewById(R.id.item_checkview);
            mSubNameTv = view.findViewById(R.id.item_detail_name);
            mSubIntroTv = view.findViewById(R.id.item_detal_intro);
            mSubPlayCb = view.findViewById(R.id.item_detail_play);
        }
    }

    /**
     * 暂停播放
     */
    public void  setPlay(){
        // If that box is still checked, its listener clears the item's isPlay and pauses the
        // player, because isUserClick is true outside binding.
        if(null != beforeCheckBox){
            beforeCheckBox.setChecked(false);
        }
    }

    /**
     * 音乐播放器播放音乐
     */
    private void play(final RecyclerView.ViewHolder holder, final SyncSearchAllResponseModel.SyncSearchAllInfoItem info) {
        // On completion, clears isPlay and unchecks the sub-row's box, which runs the listener's
        // uncheck branch.
        MediaPlayerManager.playSound(info.fileDownloadUrl, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                info.isPlay = false;
                ((SubItemViewHolder) holder).mSubPlayCb.setChecked(false);
            }
        });
    }

    /**
     * Chooses the endpoint from the item's own fields, not from the group title: a non-empty
     * pTitle means poem, then a non-empty chinCatalogName means Chinese, and anything else is
     * English.
     */
    public void getSoundUrl(final RecyclerView.ViewHolder holder, final SyncSearchAllResponseModel.SyncSearchAllInfoItem info) {
        if (!TextUtils.isEmpty(info.pTitle)) {
            PoemSoundModel poemSoundModel = new PoemSoundModel();
            // A missing DeviceID is sent as "-1" and a missing Type as "".
            poemSoundModel.machine_no = String.valueOf(globalVariablesp.getInt("DeviceID", -1));
            poemSoundModel.modelCode = globalVariablesp.getString("Type", "");
            poemSoundModel.moduleType = info.pModuleType;
            // pId is converted to a string for poetryId.
            poemSoundModel.poetryId = String.valueOf(info.pId);
            NetApi.fetchPoemSound(poemSoundModel, new JsonCallback<PoemSoundResponseModel>() {
                @Override
                public void onResponse(PoemSoundResponseModel response, int id) {
                    if (response != null && response.status.equals("1")) {
                        if (response.value != null) {
                            // If the box was unchecked while the request was out, the answer is
                            // dropped and no URL is stored.
                            if (response.value.audio != null && ((SubItemViewHolder) holder).mSubPlayCb.isChecked()) {
                                info.fileDownloadUrl = AppKit.processUrl2Utf8(response.value.audio.url);
                                play(holder, info);
                                info.isPlay = true;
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
                            if (response.value.audios != null && response.value.audios.length > 0 && ((SubItemViewHolder) holder).mSubPlayCb.isChecked()) {
                                // Only the first entry of audios is played.
                                info.fileDownloadUrl = AppKit.processUrl2Utf8(response.value.audios[0].url);
                                play(holder, info);
                                info.isPlay = true;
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
            if (!TextUtils.isEmpty(info.chinCatalogName)) {
                syncSoundModel.moduleType = info.chinModuleType;
                syncSoundModel.unintid = String.valueOf(info.chinCatalogId);
                syncSoundModel.tutid = info.chinTutId;
                NetApi.fetchChinSound(syncSoundModel, callback);
            } else {
                syncSoundModel.moduleType = info.engModuleType;
                syncSoundModel.unintid = info.engCatalogId;
                // English requests always send tutid 0.
                syncSoundModel.tutid = 0L;
                NetApi.fetchEngSound(syncSoundModel, callback);
            }
        }
    }

    //点击监听
    public void setOnSecondaryListViewItemClickListener(OnSecondaryListViewItemClickListener listener){
        // Replaces any listener set before; passing null stops the forwarding.
        mOnSecondaryListViewItemClickListener = listener;
    }

    /**
     * Receives the group clicks, sub-row clicks and "more" clicks of this adapter.
     */
    public interface OnSecondaryListViewItemClickListener{
        void onGroupItemClick(Boolean isExpanded, GroupItemViewHolder groupItemViewHolder, int groupItemIndex);
        void onSubItemClick(SubItemViewHolder subHolder, int groupIndex, int subIndex);
        void onGroupItemMoreClick(int index);
    }
    /**
     * The context is kept so the lookups can compare group titles with the localized resource
     * strings.
     */
    public SyncSearchAllRecyclerAdapter(Context context){
        this.context = context;
        globalVariablesp = SharedPref.getInstance(context);
    }

    /**
     * 这里判断一级列表接口返回的数据类型，及对应的二级列表的简介和名称
     */
    public String getSubIntro(int groupIndex, int subIndex) {
        // Example: a group titled with sync_english_title gives engTutName, and an empty or
        // unmatched title gives "".
        String groupItem = dts.get(groupIndex).getGroupItem();
        if(!TextUtils.isEmpty(groupItem)){
            // An exact string match against the resource text; a title that differs in any way
            // falls through to "".
            if(groupItem.equals(context.getString(R.string.sync_chinese_title))){
                return dts.get(groupIndex).getSubItems().get(subIndex).chinTutName;//语文的第二级列表内容拿这个，语文的第二级列表标题拿catalogName
            }else if(groupItem.equals(context.getString(R.string.sync_english_title))){
                return dts.get(groupIndex).getSubItems().get(subIndex).engTutName;//英语的第二级列表内容拿这个，英语的第二级列表标题拿catalogName
            }else if(groupItem.equals(context.getString(R.string.sync_poem_title))){
                return dts.get(groupIndex).getSubItems().get(subIndex).pAuthor;
            }else{
                return "";
            }
        }else{
            return "";
        }
    }

    /**
     * Works like getSubIntro but returns the title fields: chinCatalogName, engCatalogName or
     * pDisplayTitle.
     */
    public String getSubName(int groupIndex, int subIndex) {
        String groupItem = dts.get(groupIndex).getGroupItem();
        if(!TextUtils.isEmpty(groupItem)){
            if(groupItem.equals(context.getString(R.string.sync_chinese_title))){
                return dts.get(groupIndex).getSubItems().get(subIndex).chinCatalogName;
            }else if(groupItem.equals(context.getString(R.string.sync_english_title))){
                return dts.get(groupIndex).getSubItems().get(subIndex).engCatalogName;
            }else if(groupItem.equals(context.getString(R.string.sync_poem_title))){
                return dts.get(groupIndex).getSubItems().get(subIndex).pDisplayTitle;
            }else{
                return "";
            }
        }else{
            return "";
        }
    }
    /**
     * Maps the group title to a code: 1 for Chinese, 2 for English, 3 for poem, and -1 for an
     * empty or unmatched title.
     */
    public int getIndex(int groupIndex) {
        String groupItem = dts.get(groupIndex).getGroupItem();
        if(!TextUtils.isEmpty(groupItem)){
            if(groupItem.equals(context.getString(R.string.sync_chinese_title))){
                return 1;
            }else if(groupItem.equals(context.getString(R.string.sync_english_title))){
                return 2;
            }else if(groupItem.equals(context.getString(R.string.sync_poem_title))){
                return 3;
            }else{
                return -1;
            }
        }else{
            return -1;
        }
    }
}

/*
 * Binds push messages into a recycler list and handles deleting them and approving bind requests.
 * Each message's type text picks its icons from two parallel arrays, and its date and time come
 * from the item's two-element dateAndTime. The approve and reject buttons call confirmBinding,
 * which records the applicant and the decision in adapter fields. After the server confirms,
 * convert copies that decision into opestatus on every message from that applicant. deleteMessage
 * removes one message, or all of them, from the adapter's data once the server confirms.
 */
package com.dortevio.upen.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.dortevio.upen.R;
import com.dortevio.upen.UpenApplication;
import com.dortevio.upen.model.BookCatalogResponseModel;
import com.dortevio.upen.model.ConfirmBindingRequestModel;
import com.dortevio.upen.model.ConfirmBindingResponseModel;
import com.dortevio.upen.model.MessageDeleteModel;
import com.dortevio.upen.model.MessageDetailData;
import com.dortevio.upen.model.SyncDetailData;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.MediaPlayerManager;
import com.selrafen.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.selrafen.lcrapiddeveloplibrary.BaseViewHolder;

import java.util.List;

import okhttp3.Call;

public class MessageListAdapter extends BaseQuickAdapter<MessageDetailData> {
    private Context mContext;
    /**
     * Both icon arrays are indexed by a type's position in typeStr; the first two types share the
     * bind images.
     */
    private int[] leftTipPicIds = {R.drawable.messagelist_lefttip_bind, R.drawable.messagelist_lefttip_bind, R.drawable.messagelist_lefttip_lowpower, R.drawable.messagelist_lefttip_upgrade, R.drawable.messagelist_lefttip_off};

    private int[] tipPicIds = {R.drawable.messagelist_tip_bind, R.drawable.messagelist_tip_bind, R.drawable.messagelist_tip_lowpower, R.drawable.messagelist_tip_upgrade, R.drawable.messagelist_tip_off};
    // 消息的类型
    private String[] typeStr = {"申请绑定", "绑定通知", "低电提醒", "有新的版本", "关机提醒"};
    /**
     * This is scratch state for a single convert call and is reset at the start of each bind.
     */
    private int currentTypeIndex = -1;
    private int typeSize = typeStr.length;
    private final String userid;
    /**
     * These three fields carry the latest approve or reject decision from confirmBinding into
     * later convert calls.
     */
    public String fromUserId = "";
    public boolean isDealFromUserSuccess = false;
    private boolean isAuthorFromUser = false;


    public MessageListAdapter(Context context, int layoutResId, List<MessageDetailData> data) {
        super(layoutResId, data);
        mContext = context;
        userid = SharedPref.getInstance(mContext).getString("userid","");
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MessageDetailData item) {
        helper.setIsRecyclable(false);
        currentTypeIndex = -1;
        // The loop keeps the last exact match. A type that is absent from typeStr leaves -1, which
        // falls back to index 0 and gets the bind-request icons.
        for (int i = 0; i < typeSize; i++) {
            if (item.type.equals(typeStr[i])) {
                currentTypeIndex = i;
            }
        }
        if(currentTypeIndex == -1){
            currentTypeIndex = 0;
        }
        String[] dateAndTime = item.dateAndTime;
        // A delete button hidden here is set again at the end of binding from isShowDelete, and
        // that later call decides its final state.
        if (item.isShowDate) {
            helper.setVisible(R.id.item_messagelist_date, true);
        } else {
            helper.setVisible(R.id.item_messagelist_date, false);
            helper.setVisible(R.id.item_messagelist_delete, false);
        }

        // After a successful decision, each rebind writes it into the model. For example,
        // approving applicant U sets opestatus "1" on every message with fromuserid U, so the
        // result stays on the model after the adapter fields change.
        if(item.fromuserid != null && item.fromuserid.equals(fromUserId) && isDealFromUserSuccess){
            if(isAuthorFromUser){
                // 同意
                item.opestatus = "1";
            }else{
                // 拒绝
                item.opestatus = "0";
            }
        }

        // 显示出同意和拒绝两个按钮的判断
        if ((item.type.equals("申请绑定") || item.isShowAuthor) && ("".equals(item.opestatus))) {
            helper.setVisible(R.id.item_messagelist_author, true);
            helper.setVisible(R.id.item_messagelist_reject, true);
        }

        // 同意申请绑定
        if (item.type.equals("申请绑定") && "1".equals(item.opestatus)) {
            helper.setText(R.id.item_messagelist_authorresult, "已经同意");
            helper.setVisible(R.id.item_messagelist_authorresult, true);
        }
        // 拒绝申请绑定
        if (item.type.equals("申请绑定") && "0".equals(item.opestatus)) {
            helper.setText(R.id.item_messagelist_authorresult, "已经拒绝");
            helper.setVisible(R.id.item_messagelist_authorresult, true);
        }

        // dateAndTime must hold at least two elements, date first and time second, or these
        // lookups throw.
        helper.setText(R.id.item_messagelist_date, dateAndTime[0]);
        helper.setImageResource(R.id.item_messagelist_lefttip, leftTipPicIds[currentTypeIndex]);
        helper.setImageResource(R.id.item_messagelist_typetip, tipPicIds[currentTypeIndex]);
        helper.setText(R.id.item_messagelist_typetext, item.type);
        helper.setText(R.id.item_messagelist_time, dateAndTime[1]);
        helper.setText(R.id.item_messagelist_messagecontent, item.msg);


        //删除事件
        helper.setOnClickListener(R.id.item_messagelist_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMessage(item,false);
            }
        });

        // 显示删除按钮
        helper.setVisible(R.id.item_messagelist_delete, item.isShowDelete);

        // 同意事件
        helper.setOnClickListener(R.id.item_messagelist_author, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmBinding(helper, item, true);
            }
        });

        // 拒绝事件
        helper.setOnClickListener(R.id.item_messagelist_reject, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmBinding(helper, item, false);
            }
        });

    }

    /**
     * Plays the item's audio file and, when playback completes, clears isPlay and unchecks the
     * row's play button.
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

    //删除推送消息
    public void deleteMessage(final MessageDetailData item,final boolean isDeleteAll) {
        // Both outcomes first toast the server's message. On "success" the single item is removed,
        // or the whole list cleared, and the list redraws; any other code adds a network-error
        // toast and leaves the data unchanged.
        JsonCallback<BookCatalogResponseModel> messageDeleteCallback = new JsonCallback<BookCatalogResponseModel>() {
            @Override
            public void onResponse(BookCatalogResponseModel response, int id) {
                Log.i(TAG, "responseCode:" + response.code + " responseMessage:" + response.message);
                AppKit.ShowToast(mContext,response.message);
                if(response != null && response.code.equals("success")){
                    if(isDeleteAll){
                        mData.clear();
                    }else{
                        mData.remove(item);
                    }
                    notifyDataSetChanged();
                }else {
                    AppKit.ShowToast(mContext,R.string.network_error);
                }
            }

            @Override
            public void onFail(Call call, Exception e, int id) {}
        };
        MessageDeleteModel messageDeleteModel = new MessageDeleteModel();
        messageDeleteModel.userid = userid;
        // msgids is filled only for a single delete; deleting all sends just the user id and the
        // flag.
        messageDeleteModel.deleteall = isDeleteAll ? "1" : "0";
        if(!isDeleteAll){
            messageDeleteModel.msgids = item.messageId;
        }
        NetApi.startMessageDelete(messageDeleteModel,messageDeleteCallback);
    }

    //确认绑定
    public void confirmBinding(final BaseViewHolder helper,final MessageDetailData data,final boolean isAuthor)
    {
        // On success this holder is updated at once, and then the flag plus notifyDataSetChanged
        // makes convert write opestatus onto every message from the same applicant.
        JsonCallback<ConfirmBindingResponseModel> callback = new JsonCallback<ConfirmBindingResponseModel>() {
            @Override
            public void onResponse(ConfirmBindingResponseModel response, int id) {
                Log.i(TAG, "responseCode:" + response.code + " responseMessage:" + response.message);
                if(response != null && response.code.equals("success")){
                    helper.setVisible(R.id.item_messagelist_author, false);
                    helper.setVisible(R.id.item_messagelist_reject, false);
                    helper.setVisible(R.id.item_messagelist_authorresult, true);
                    if(isAuthor){
                        helper.setText(R.id.item_messagelist_authorresult, "已经同意");
                    }else{
                        helper.setText(R.id.item_messagelist_authorresult, "已经拒绝");
                    }
                    AppKit.ShowToast(mContext,response.message);
                    isDealFromUserSuccess = true;
                    notifyDataSetChanged();
                }else {
                    AppKit.ShowToast(mContext,response.message);
                }
            }

            @Override
            public void onFail(Call call, Exception e, int id) {
            }
        };
        ConfirmBindingRequestModel confirmBindingRequest = new ConfirmBindingRequestModel();
        confirmBindingRequest.adminuserid = AppKit.getUserId(UpenApplication.getContext());
        confirmBindingRequest.pcode = AppKit.getPcode(UpenApplication.getContext());
        // The relation value is a fixed string, whatever the applicant's message says.
        confirmBindingRequest.relation = "父亲";
        if(isAuthor){
            confirmBindingRequest.type = "1"; // 同意
        }else{
            confirmBindingRequest.type = "0"; // 拒绝
        }
        //设置标记
        isDealFromUserSuccess = false;
        fromUserId = data.fromuserid;
        isAuthorFromUser = isAuthor;
        // The request's userid is the applicant from the message, while adminuserid is the
        // logged-in user making the decision.
        confirmBindingRequest.userid = data.fromuserid;
        NetApi.confirmBinding(confirmBindingRequest,callback);
    }
}

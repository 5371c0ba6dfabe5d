/*
 * Renders voice chat messages. Each row shows the right-hand views when the entry's username
 * equals 我 and the left-hand views otherwise, then fills in the avatar, the title, a
 * duration-based bubble width, the duration text and an unread dot. Playback is only reflected
 * here, not performed: a playing entry's sound icon animation is stored in the shared
 * animationDrawable field and restarted by an AsyncTask, while a non-playing entry's animation is
 * stopped. Row clicks pass the current layout position to the listener set with setSoundClick.
 */
package com.dortevio.upen.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dortevio.upen.R;
import com.dortevio.upen.model.ChatModel;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.view.CircleImageView;
import com.selrafen.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.selrafen.lcrapiddeveloplibrary.BaseViewHolder;

import java.util.List;

public class RecorderAdapter extends BaseQuickAdapter<ChatModel> {

    private List<ChatModel> mDatas;
    private LayoutInflater mInflater;
    /**
     * Shared by all rows. Each bind of a playing entry overwrites it, and every pending task
     * restarts whatever it holds when onPostExecute runs, so only the last stored animation is
     * restarted.
     */
    private AnimationDrawable animationDrawable;
    private OnSoundClickImp onSoundClickImp;

    /**
     * The given context replaces the base adapter's mContext, which Glide and the bubble width
     * calculation use.
     */
    public RecorderAdapter(Context context, int layoutResId, List<ChatModel> mDatas) {
        super(layoutResId, mDatas);
        this.mContext = context;
    }

    /**
     * Must be set before any row is clicked, because the click listener calls it without a null
     * check.
     */
    public void setSoundClick(OnSoundClickImp onSoundClickImp) {
        this.onSoundClickImp = onSoundClickImp;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ChatModel model) {
        // Marked non-recyclable so each entry keeps its own holder, with its group visibility and
        // animation, instead of sharing one with other entries.
        helper.setIsRecyclable(false);
        View convertView = helper.convertView;
        AnimationDrawable animationDrawable;
        RelativeLayout bubble;
        LinearLayout right_group = convertView.findViewById(R.id.rightGroup);
        LinearLayout left_group = convertView.findViewById(R.id.leftGroup);
        ImageView unread_dot = convertView.findViewById(R.id.unread_dot);
        helper.setText(R.id.recorder_time, "   " + model.createtime + "  ");
        CircleImageView mHead;
        TextView mTime;
        TextView mTxt;
        // The username must be non-null here; any value other than exactly 我 takes the left
        // branch.
        if (model.username.equals("我")) {
            right_group.setVisibility(View.VISIBLE);
            left_group.setVisibility(View.GONE);

            mHead = convertView.findViewById(R.id.item_recorder_headR);
            mTime = convertView.findViewById(R.id.item_recorder_timeR);
            mTxt = convertView.findViewById(R.id.item_recorder_txtR);
            ImageView soundR = convertView.findViewById(R.id.item_recorder_soundR);
            // The icon's drawable must be an AnimationDrawable or this cast throws.
            animationDrawable = (AnimationDrawable) soundR.getDrawable();
            bubble = convertView.findViewById(R.id.bubble_right);
        } else {
            left_group.setVisibility(View.VISIBLE);
            right_group.setVisibility(View.GONE);

            mHead = convertView.findViewById(R.id.item_recorder_head);
            mTime = convertView.findViewById(R.id.item_recorder_time);
            mTxt = convertView.findViewById(R.id.item_recorder_txt);
            ImageView sound = convertView.findViewById(R.id.item_recorder_sound);
            animationDrawable = (AnimationDrawable) sound.getDrawable();
            bubble = convertView.findViewById(R.id.bubble_left);
        }

        // Restarting goes through an AsyncTask so that start runs later on the main thread in
        // onPostExecute, after this bind has returned.
        if (model.isPlaying) {
            this.animationDrawable = animationDrawable;
            AsyncTaskVoiceAnimationPlay play = new AsyncTaskVoiceAnimationPlay();
            play.execute();
        } else {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bubble.getLayoutParams();
        layoutParams.width = AppKit.getVoiceLineWidth(mContext, Integer.valueOf(model.duration));
        bubble.setLayoutParams(layoutParams); // 使设置好的布局参数应用到控件上
        mTime.setText(model.getShowTitle());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it follows the row if items above it were
                // inserted or removed.
                onSoundClickImp.onClick(helper.getLayoutPosition());
            }
        });

        // If the avatar image fails to load, user_img_default_small is shown instead.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.user_img_default_small);
        Glide.with(mContext).load(model.userimg).apply(options).into(mHead);

        mTxt.setText(model.duration + "s");
        unread_dot.setVisibility(!model.isUnread() ? View.GONE : View.VISIBLE);
    }

    public interface OnSoundClickImp {
        void onClick(int position);
    }

    class AsyncTaskVoiceAnimationPlay extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Stopping first makes start replay from the first frame, since start does nothing
                // on an animation that is already running; any error is only logged.
                animationDrawable.stop();
                animationDrawable.start();
            } catch (Exception e) {
                Log.e(TAG, "onPostExecute: " + e.toString());
            }
        }
    }

}

package com.selrafen.lcrapiddeveloplibrary.container;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Header or footer of a SpringView: a progress wheel, shown while busy, and a hint text.
 */
public abstract class BaseDragView extends LinearLayout {
    private final ProgressBar progress;
    private final TextView text;
    private final String pullText, releaseText, busyText;

    protected BaseDragView(Context context, boolean isShowText, String pullText, String releaseText, String busyText) {
        super(context);
        this.pullText = pullText;
        this.releaseText = releaseText;
        this.busyText = busyText;
        setGravity(Gravity.CENTER);
        int size = getDragLimitHeight() / 2;
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(size, size));
        text = new TextView(context);
        text.setTextColor(Color.GRAY);
        text.setPadding(size / 3, 0, 0, 0);
        text.setVisibility(isShowText ? VISIBLE : GONE);
        addView(text);
        onFinishAnim();
    }

    /** Height of the view, which is also how far it must be pulled to refresh or load. */
    public int getDragLimitHeight() {
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void onLimitDes(boolean upToLimit) {
        text.setText(upToLimit ? releaseText : pullText);
    }

    public void onStartAnim() {
        progress.setVisibility(VISIBLE);
        text.setText(busyText);
    }

    public void onFinishAnim() {
        progress.setVisibility(GONE);
        text.setText(pullText);
    }
}

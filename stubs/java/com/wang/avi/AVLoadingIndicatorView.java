// Stand-in for AVLoadingIndicatorView: a view that draws its Indicator and redraws it while shown.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.wang.avi.indicators.BallPulseIndicator;

public class AVLoadingIndicatorView extends View {
    private Indicator indicator;
    private int color = Color.WHITE;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndicator(new BallPulseIndicator());
    }

    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
        indicator.setColor(color);
        invalidate();
    }

    public void setIndicatorColor(int color) {
        this.color = color;
        indicator.setColor(color);
        invalidate();
    }

    public void smoothToShow() {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        setVisibility(VISIBLE);
        startAnimation(fadeIn);
    }

    /**
     * This stub always hides at once, whereas the library can postpone hiding until the indicator
     * has been visible for a minimum time.
     */
    public void hide() {
        clearAnimation();
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        indicator.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        indicator.draw(canvas);
        if (getVisibility() == VISIBLE) postInvalidateOnAnimation();
    }
}

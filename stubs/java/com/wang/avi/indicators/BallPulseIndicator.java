// Stand-in for AVLoadingIndicatorView's BallPulseIndicator: three balls that grow and shrink in turn.
package com.wang.avi.indicators;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;

import com.wang.avi.Indicator;

public class BallPulseIndicator extends Indicator {
    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float radius = Math.min(b.width() / 6f, b.height() / 2f) * 0.8f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            // Each ball's scale follows the clock here, unlike the library's ValueAnimators.
            float phase = ((now + i * 120) % 750) / 750f;
            float scale = 0.3f + 0.7f * (float) Math.abs(Math.cos(Math.PI * phase));
            canvas.drawCircle(b.left + b.width() * (2 * i + 1) / 6f, b.exactCenterY(), radius * scale, paint);
        }
    }
}

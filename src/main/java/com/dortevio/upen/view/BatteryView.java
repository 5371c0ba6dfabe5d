/*
 * Draws a battery level indicator whose colour, orientation and starting charge come from XML
 * attributes. The five level bitmaps are decoded once in the constructor, and onMeasure caches the
 * view size for the shape-drawing code. onDraw draws one bitmap chosen by charge band when
 * orientation is 0, and otherwise draws a vertical battery from rectangles. setPower and setColor
 * store the new value and call invalidate() to trigger a redraw.
 */
package com.dortevio.upen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dortevio.upen.R;

public class BatteryView extends View {
    private int width;
    private int height;
    private int mColor;
    /**
     * Charge in percent, 100 by default; setPower turns negative values into 100.
     */
    private int mPower = 100;
    private int orientation;

    /**
     * Decoded once in the constructor and drawn unscaled at the top-left corner for orientation 0.
     */
    private Bitmap mNoBattery = null, mOneBattery = null, mTwoBattery = null, mThreeBattery = null, mFullBattery = null;
    private Paint mPaint = null;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Battery);
        mColor = typedArray.getColor(R.styleable.Battery_battery_color, 0);
        orientation = typedArray.getInt(R.styleable.Battery_battery_orientation, 0);
        mPower = typedArray.getInt(R.styleable.Battery_battery_power, 100);
        // Before the first measure pass these are 0; onMeasure refreshes them with the real size.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        typedArray.recycle();

        mNoBattery = BitmapFactory.decodeResource(getResources(),R.drawable.nobattery);
        mOneBattery = BitmapFactory.decodeResource(getResources(),R.drawable.onebattery);
        mTwoBattery = BitmapFactory.decodeResource(getResources(),R.drawable.twobattery);
        mThreeBattery = BitmapFactory.decodeResource(getResources(),R.drawable.threebattery);
        mFullBattery = BitmapFactory.decodeResource(getResources(),R.drawable.fullbattery);

        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Orientation 0 uses the bitmap set; any other value draws the shape-based vertical
        // battery.
        if (orientation == 0) {
            drawHorizontalBatteryNew(canvas);
        } else {
            drawVerticalBattery(canvas);
        }
    }

    private void drawHorizontalBatteryNew(Canvas canvas) {
        // Bands: 0 to 10 empty, 11 to 35 one bar, 36 to 64 two, 65 to 89 three, 90 to 100 full.
        // Example: 40 draws the two-bar bitmap. Values above 100 match no band, and nothing is
        // drawn.
        if (mPower <= 10) {
            canvas.drawBitmap(mNoBattery, 0, 0, mPaint);
        }else if (mPower > 10 && mPower <= 35) {
            canvas.drawBitmap(mOneBattery, 0, 0, mPaint);
        }else if (mPower > 35 && mPower <= 64) {
            canvas.drawBitmap(mTwoBattery, 0, 0, mPaint);
        }else if (mPower > 64 && mPower <= 89) {
            canvas.drawBitmap(mThreeBattery, 0, 0, mPaint);
        }else if (mPower > 89 && mPower <= 100) {
            canvas.drawBitmap(mFullBattery, 0, 0, mPaint);
        }
    }

    /**
     * Draws a framed battery with a nub on the right, using a stroke of width/20. Example: width
     * 200 gives a stroke of 10 and a frame right edge of 185, and at 50% the fill ends at
     * (200-20)*0.5 = 90.
     */
    private void drawHorizontalBattery(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(mColor);
        paint.setStyle(Paint.Style.STROKE);
        float strokeWidth = width / 20f;
        float margin = strokeWidth / 2.0f;
        paint.setStrokeWidth(strokeWidth);
        RectF rect = new RectF(margin, margin, width - strokeWidth - margin, height - margin);
        paint.setColor(Color.BLACK);
        canvas.drawRect(rect, paint);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        float right = (width - 2.0f * strokeWidth) * mPower / 100.0f;

        RectF recFullPower = new RectF(strokeWidth, strokeWidth, right, height - strokeWidth);

        // Fill colour is red below 30, blue from 30 to 49, and green from 50.
        if (mPower < 30) {
            paint.setColor(Color.RED);
        }
        if (mPower >= 30 && mPower < 50) {
            paint.setColor(Color.BLUE);
        }
        if (mPower >= 50) {
            paint.setColor(Color.GREEN);
        }

        canvas.drawRect(recFullPower, paint);

        RectF rpBatterySide = new RectF(width - strokeWidth, 0.25f * height, width, 0.75f * height);
        paint.setColor(Color.BLACK);
        canvas.drawRect(rpBatterySide, paint);
    }

    private void drawVerticalBattery(Canvas canvas) {
        Paint paint = new Paint();

        paint.setColor(mColor);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is height/20, and bsd is that stroke rounded to whole pixels, which reserves
        // a top strip for the terminal nub.
        float strokeWidth = height / 20f;
        float margin = strokeWidth / 2.0f;
        paint.setStrokeWidth(strokeWidth);
        int bsd = (int) (strokeWidth + 0.5f);
        RectF rectBatteryFrame = new RectF(margin, bsd + margin, width - margin, height - margin);

        canvas.drawRect(rectBatteryFrame, paint);
        paint.setStrokeWidth(0);
        // Empty space above the fill, proportional to the missing charge. Example: height 200
        // gives a stroke of 10 and bsd of 10, and at 75% bottom = 180*25/100 = 45, so the fill
        // runs from y 65 to 190.
        float bottom = (height - bsd - strokeWidth)
                * (100 - mPower) / 100.0f;
        RectF rectLeftPower = new RectF(strokeWidth, bsd + strokeWidth + bottom, width - strokeWidth, height - strokeWidth);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rectLeftPower, paint);
        // The nub spans the middle half of the width inside the top bsd strip, filled with mColor
        // like the level.
        RectF rpBatterySide = new RectF(width / 4.0f, 0, width * 0.75f, bsd);
        canvas.drawRect(rpBatterySide, paint);
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    /**
     * Getter for power
     */
    public int getPower() {
        return mPower;
    }

    /**
     * Setter for power
     */
    public void setPower(int power) {
        // Negative values fall back to 100, and other values are stored as given; invalidate()
        // then redraws with the new level.
        mPower = power;
        if (power < 0) {
            mPower = 100;
        }
        invalidate();
    }
}

/*
 * Drives a SpringView in FOLLOW mode with synthetic touch drags under Robolectric, then checks
 * which listener callbacks fire and where the content view comes to rest. setUp builds the view
 * with a clickable child, a header and a listener that records each callback's name in calls. It
 * then measures and lays the view out at 480 by 800. Each test feeds vertical gestures through
 * drag and compares calls and the content's translationY with expected values.
 */
package com.selrafen.lcrapiddeveloplibrary.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selrafen.lcrapiddeveloplibrary.container.DefaultFooter;
import com.selrafen.lcrapiddeveloplibrary.container.DefaultHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpringViewTest {
    /**
     * Callback names in the order they fired; tests compare the whole list, so a repeated callback
     * shows as a duplicate entry.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private SpringView springView;
    private View content;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        springView = new SpringView(activity);
        content = new View(activity);
        content.setClickable(true);
        springView.addView(content);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new DefaultHeader(activity));
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadmore() {
                calls.add("loadmore");
            }
        });
        activity.setContentView(springView);
        // Measuring and laying out by hand gives the view its size at once, because the tests
        // dispatch touches synchronously without waiting for a layout pass.
        springView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        springView.layout(0, 0, 480, 800);
    }

    private void drag(float... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // The first point becomes ACTION_DOWN, the last ACTION_UP and any between ACTION_MOVE;
            // drag(300, 320, 500, 500) goes down at 300, moves to 320 and 500, and lifts at 500.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share downTime t and x 200, each one 16 ms after the previous, so they
            // form one gesture.
            springView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, 200, ys[i], 0));
        }
    }

    @Test
    public void pullDownPastHeaderRefreshesUntilFinished() {
        // A 200 px pull down fires refresh once and leaves the content held 60 px down.
        drag(300, 320, 500, 500);
        assertEquals(Arrays.asList("refresh"), calls);
        assertEquals(60f, content.getTranslationY(), 0.01f);
        // Finishing returns the content to 0, and the identical second pull fires refresh again.
        springView.onFinishFreshAndLoad();
        assertEquals(0f, content.getTranslationY(), 0.01f);
        drag(300, 320, 500, 500);
        assertEquals(Arrays.asList("refresh", "refresh"), calls);
    }

    @Test
    public void pullUpLoadsMoreOnlyWithFooter() {
        // A 300 px upward pull with no footer must not reach the listener; after setFooter the
        // same pull fires loadmore and holds the content 60 px up.
        drag(500, 480, 200, 200);
        assertEquals(0, calls.size());
        springView.setFooter(new DefaultFooter(activity));
        drag(500, 480, 200, 200);
        assertEquals(Arrays.asList("loadmore"), calls);
        assertEquals(-60f, content.getTranslationY(), 0.01f);
    }

    @Test
    public void shortPullSpringsBackWithoutRefresh() {
        // A 100 px pull, 300 to 400, fires nothing and springs back to 0, while the 200 px pull in
        // the first test refreshes.
        drag(300, 320, 400, 400);
        assertEquals(0, calls.size());
        assertEquals(0f, content.getTranslationY(), 0.01f);
    }
}

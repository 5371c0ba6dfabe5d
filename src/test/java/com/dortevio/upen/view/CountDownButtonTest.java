/*
 * Checks CountDownButton on the main looper's clock. When the click listener turns the countdown
 * on, the button shows the seconds-left text and stays unclickable. After 60 s it restores the
 * original text, is clickable again and calls the finish listener once. When the listener turns
 * the countdown off, nothing changes.
 */
package com.dortevio.upen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountDownButtonTest {
    private final CountDownButton button = new CountDownButton(RuntimeEnvironment.getApplication(), null);
    private int finished;

    /**
     * Each call resets the text and the finish listener, then lets the click listener decide
     * whether this click counts down and whether the button stays clickable.
     */
    private void click(boolean enableCountDown) {
        button.setText("获取验证码");
        button.setOnCountDownTimerListener(() -> finished++);
        button.setOnClickListener(v -> {
            button.setEnableCountDown(enableCountDown);
            button.setClickable(!enableCountDown);
        });
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countsDownOneMinuteThenRestoresAndReenables() {
        click(true);
        assertEquals("60秒后重发", button.getText().toString());
        assertFalse(button.isClickable());
        // idleFor moves the looper clock on: 30 s in, the text shows 30; 31 s more passes the 60 s
        // mark, so the countdown has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30秒后重发", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());
        assertEquals(1, finished);
    }

    @Test
    public void noCountDownWhenTheClickDisablesIt() {
        click(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", button.getText().toString());
        assertEquals(0, finished);
    }
}

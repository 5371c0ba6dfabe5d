package com.dortevio.upen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.cache.FileCacheManager;
import com.dortevio.upen.tools.AccountManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import com.zhy.http.okhttp.OkHttpUtils;
import okhttp3.Dispatcher;

import butterknife.internal.DebouncingOnClickListener;

import stubserver.StubServer;

/** Shared test steps: a fresh stand-in server and app state, waiting for replies, logging in through the login screen. */
public final class TestKit {
    private TestKit() {
    }

    /** The stand-in server with fresh state, and the app's process-wide state as at a new start. */
    public static StubServer freshServer() {
        AccountManager account = AccountManager.getInstance();
        account.setApiToken(null);
        account.setAccessToken(null);
        account.setUserid(null);
        account.deviceList = null;
        account.deviceData = null;
        UpenApplication.pAry.clear();
        UpenApplication.initJpushResult = false;
        // Statics a new process would not have: ButterKnife's click guard and the cache bound to the last test's folders.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(FileCacheManager.class, "instance", null);
        return StubServer.reset();
    }

    /** Runs the main looper until done holds (HTTP replies arrive on OkHttp's threads), at most 10 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next screen the app started (permission requests passed over), waiting for it. */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null;
        });
        return next[0];
    }

    /** Logs in through LoginActivity as a user would and returns the screen the app routes to. */
    public static Intent login(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return nextStarted();
    }

    /** A finger drag over the view from its middle by dy pixels (down pulls to refresh, up loads more). */
    public static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    /** Scrolls the list to its end, then pulls it up past the footer, as a user loads the next page. */
    public static void pullUp(View spring, RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> !list.canScrollVertically(1));
        drag(spring, -400);
    }

    /** Builds the screen an intent names, as Android would start it, and lets the calls it makes on opening answer. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}

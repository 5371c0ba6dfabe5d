package com.dortevio.upen;

import static com.dortevio.upen.TestKit.freshServer;
import static com.dortevio.upen.TestKit.nextStarted;
import static com.dortevio.upen.TestKit.open;
import static com.dortevio.upen.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.upen.receiver.JPushReceiver;
import com.dortevio.upen.tools.AccountManager;
import com.dortevio.upen.utils.Installation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubserver.State;
import stubserver.StubServer;
import voice.encoder.VoicePlayer;

/** Issue 6: binding pens by QR code and sound wave, Wi-Fi change, approving requests, pushes. */
@RunWith(RobolectricTestRunner.class)
public class BindingJobsTest {
    private StubServer server;
    private Application app;
    private String a, b;

    @Before
    public void setUp() {
        server = freshServer();
        app = RuntimeEnvironment.getApplication();
        // as LauncherActivity does at the app's start
        AccountManager.getInstance().appdevno = Installation.writeInstallationFile(app);
        a = server.addUser("13800000001", "secret1");
        b = server.addUser("13800000002", "secret2");
        server.addPen("P100");
        for (String id : new String[]{a, b}) server.user(id).firstLogin = false;
    }

    /** Logs in a user without a pen: the login screen routes to the binding screen. */
    private ActivityController<FirstBindActivity> loginToBind(String mobile, String password) {
        Intent next = TestKit.login(mobile, password);
        assertEquals(FirstBindActivity.FROM_LOGIN, next.getStringExtra(FirstBindActivity.KEY_FROM));
        return Robolectric.buildActivity(FirstBindActivity.class, next).setup();
    }

    /** Scans a code on the binding screen through the scanner stand-in. */
    private void scan(FirstBindActivity bind, String code) {
        bind.findViewById(R.id.QR_bind_btn).performClick();
        Intent scanner = shadowOf(bind).getNextStartedActivity();
        Activity capture = open(com.yzq.zxinglibrary.android.CaptureActivity.class, scanner);
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        shadowOf(bind).receiveResult(scanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** Plays the push service: the last push the server recorded for the user with this DataType, as the given JPush broadcast. */
    private State.Push deliver(String userid, String dataType, String action) {
        State.Push push = null;
        for (State.Push p : server.pushesFor(userid)) if (p.dataType.equals(dataType)) push = p;
        Intent intent = new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, push.extras)
                .putExtra(JPushInterface.EXTRA_ALERT, push.alert).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1);
        new JPushReceiver().onReceive(app, intent);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(JPushService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return push;
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static void clickInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        withText(d.getWindow().getDecorView(), text).performClick();
    }

    private static String dialogHas(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && withText(d.getWindow().getDecorView(), text) != null ? text : null;
    }

    private void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void qrScanMakesFirstUserAdminAndShowsSuccess() {
        FirstBindActivity bind = loginToBind("13800000001", "secret1").get();
        scan(bind, " P100 ");
        waitToast(app.getString(R.string.submit_apply));
        assertEquals(a, server.pen("P100").admin);
        State.Push push = deliver(a, "10", JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        assertEquals(JPushInterface.getAlias(), push.alias);
        assertTrue(UpenApplication.isWetalker("P100", 112));
        assertEquals("绑定成功", dialogHas("绑定成功"));
        clickInDialog("确定");
        assertEquals(MainUIActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(bind.isFinishing());
    }

    /** The admin's message list, opened by tapping the push that told of the request. */
    private MessageListActivity adminOpensRequest() {
        assertEquals(MainUIActivity.class.getName(), TestKit.login("13800000001", "secret1").getComponent().getClassName());
        deliver(a, "4", JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        assertTrue(UpenApplication.isWetalker("P100", 112));
        deliver(a, "4", JPushInterface.ACTION_NOTIFICATION_OPENED);
        assertFalse(UpenApplication.isWetalker("P100", 112));
        Intent list = nextStarted();
        assertEquals("P100", list.getStringExtra("pcode"));
        MessageListActivity messages = open(MessageListActivity.class, list);
        RecyclerView rows = messages.findViewById(R.id.sync_detail_rv);
        waitFor(() -> rows.getChildCount() > 0);
        return messages;
    }

    private View requestRow(MessageListActivity messages) {
        RecyclerView rows = messages.findViewById(R.id.sync_detail_rv);
        View row = rows.getChildAt(0);
        assertEquals("申请绑定", ((TextView) row.findViewById(R.id.item_messagelist_typetext)).getText().toString());
        return row;
    }

    @Test
    public void adminApprovesSecondParent() {
        server.bind(a, "P100", true);
        FirstBindActivity bind = loginToBind("13800000002", "secret2").get();
        scan(bind, "P100");
        waitToast(app.getString(R.string.submit_apply));
        MessageListActivity messages = adminOpensRequest();
        View row = requestRow(messages);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_messagelist_reject).getVisibility());
        row.findViewById(R.id.item_messagelist_author).performClick();
        TextView result = row.findViewById(R.id.item_messagelist_authorresult);
        waitFor(() -> "已经同意".contentEquals(result.getText()));
        assertTrue(server.pen("P100").members.containsKey(b));
        deliver(b, "10", JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        assertEquals("绑定成功", dialogHas("绑定成功"));
        clickInDialog("确定");
        assertEquals(MainUIActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(MainUIActivity.class.getName(), TestKit.login("13800000002", "secret2").getComponent().getClassName());
        assertEquals("P100", AccountManager.getInstance().deviceList.get(0).pcode);
    }

    @Test
    public void refusalShowsDialogAndReapplies() {
        server.bind(a, "P100", true);
        ActivityController<FirstBindActivity> first = loginToBind("13800000002", "secret2");
        scan(first.get(), "P100");
        waitToast(app.getString(R.string.submit_apply));
        first.pause().stop().destroy();
        View row = requestRow(adminOpensRequest());
        row.findViewById(R.id.item_messagelist_reject).performClick();
        TextView result = row.findViewById(R.id.item_messagelist_authorresult);
        waitFor(() -> "已经拒绝".contentEquals(result.getText()));
        assertEquals(View.GONE, row.findViewById(R.id.item_messagelist_author).getVisibility());
        assertFalse(server.pen("P100").members.containsKey(b));
        loginToBind("13800000002", "secret2");
        deliver(b, "9", JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        assertEquals("您申请绑定点读笔未通过", dialogHas("您申请绑定点读笔未通过"));
        ShadowToast.reset();
        clickInDialog("重新申请");
        waitToast(app.getString(R.string.submit_apply));
        int pending = 0;
        for (State.SysMsg m : server.messagesOf(a)) if (b.equals(m.fromuserid) && m.opestatus.isEmpty()) pending++;
        assertEquals(1, pending);
    }
}

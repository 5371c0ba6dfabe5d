/*
 * Drives the pen-binding flows end to end against a fresh StubServer: logging in, scanning a pen
 * code, sending Wi-Fi credentials by sound wave, approving or refusing a second user's request,
 * and reacting to pushes. The server records each push per user. deliver replays a recorded push
 * through JPushReceiver and then JPushService. So most tests first trigger a server action, then
 * deliver the matching push, then check the dialog, text or started activity that follows. The
 * helpers share the server, the application and the two user ids set up in setUp. Started
 * activities are taken from the shadow's queue in the order they were launched.
 */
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
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.upen.model.LoginModel;
import com.dortevio.upen.model.LoginUserInfoModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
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

import okhttp3.Call;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;
import com.realtek.simpleconfiglib.SCLibrary;

import stubserver.State;
import stubserver.StubServer;
import voice.encoder.VoicePlayer;

/** Issue 6: binding pens by QR code and sound wave, Wi-Fi change, approving requests, pushes. */
@RunWith(RobolectricTestRunner.class)
public class BindingJobsTest {
    private StubServer server;
    private Application app;
    /**
     * User ids returned by addUser: a has the first mobile number and b the second.
     */
    private String a, b;

    /**
     * Each test starts from two users and one pen, P100, which has no admin yet
     * (emptyScanIsRefused relies on that). firstLogin is cleared for both users before any login
     * runs.
     */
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
        // A user without a pen must be routed with FROM_LOGIN; setup() returns the bind screen
        // already created, started and resumed.
        assertEquals(FirstBindActivity.FROM_LOGIN, next.getStringExtra(FirstBindActivity.KEY_FROM));
        return Robolectric.buildActivity(FirstBindActivity.class, next).setup();
    }

    /** Scans a code on the binding screen through the scanner stand-in. */
    private void scan(FirstBindActivity bind, String code) {
        bind.findViewById(R.id.QR_bind_btn).performClick();
        // The click must start the scanner. That same intent opens CaptureActivity and is later
        // handed back to receiveResult, so the result matches the request the bind screen made.
        Intent scanner = shadowOf(bind).getNextStartedActivity();
        Activity capture = open(com.yzq.zxinglibrary.android.CaptureActivity.class, scanner);
        // Assumes the capture screen's content holds a form whose child 0 is the text field and
        // child 1 the confirm button.
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        // Feeds the capture screen's result code and intent back to the bind screen as its
        // activity result.
        shadowOf(bind).receiveResult(scanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** Plays the push service: the last push the server recorded for the user with this DataType, as the given JPush broadcast. */
    private State.Push deliver(String userid, String dataType, String action) {
        State.Push push = null;
        // Keeps the last match, so the newest push of that DataType wins; if none matches, push
        // stays null and the next line throws a NullPointerException.
        for (State.Push p : server.pushesFor(userid)) if (p.dataType.equals(dataType)) push = p;
        Intent intent = new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, push.extras)
                .putExtra(JPushInterface.EXTRA_ALERT, push.alert).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1);
        new JPushReceiver().onReceive(app, intent);
        // The receiver is expected to start JPushService. The service is then run by hand through
        // create and startCommand, and the main looper is idled so that dialogs or activities it
        // posts appear.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(JPushService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return push;
    }

    /** The phone joins a Wi-Fi network. */
    private void joinWifi(String ssid) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // WifiManager reports SSIDs wrapped in double quotes, so the SSID is given that way here;
        // the device address is 192.168.1.20.
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, 1, 20}));
        ScanResult seen = new ScanResult();
        seen.SSID = ssid;
        // The scan result carries the bare SSID and a WPA2 capability string, so the joined
        // network shows up as secured.
        seen.capabilities = "[WPA2-PSK-CCMP][ESS]";
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(Collections.singletonList(seen));
        // Marks Wi-Fi as the connected network type in ConnectivityManager as well, not only in
        // WifiManager.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** From the Wi-Fi screen on: types the password, goes on to the sending screen and starts the sound wave; returns what the pen hears (SSID, password). */
    private String[] sendSoundWave(WifiConfigureActivity wifi, String password, BindDeviceActivity[] screen) {
        ((EditText) wifi.findViewById(R.id.et_wifi_pwd)).setText(password);
        wifi.findViewById(R.id.bt_connect).performClick();
        StartBindDeviceActivity start = open(StartBindDeviceActivity.class, nextStarted());
        start.findViewById(R.id.next_btn).performClick();
        screen[0] = open(BindDeviceActivity.class, nextStarted());
        // Keeps the last played text, so the wait below passes only once a new payload has been
        // played.
        String before = VoicePlayer.getLastText();
        screen[0].findViewById(R.id.sound_wave_connect).performClick();
        // Once sending starts, the button switches to its stop label.
        assertEquals("停止发送", ((TextView) screen[0].findViewById(R.id.sound_wave_connect)).getText().toString());
        waitFor(() -> VoicePlayer.getLastText() != null && !VoicePlayer.getLastText().equals(before));
        String hex = VoicePlayer.getLastText();
        // Turns each pair of hex digits into one byte: "0A" becomes 10, "48" becomes 72.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        // cipher type, SSID length, SSID, password, checksum
        int n = bytes[1];
        return new String[]{new String(bytes, 2, n, StandardCharsets.UTF_8), new String(bytes, 2 + n, bytes.length - 3 - n, StandardCharsets.UTF_8)};
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text exactly;
     * returns null if there is none.
     */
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

    /**
     * Throws a NullPointerException if no dialog has been shown or none of its views has that
     * text.
     */
    private static void clickInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        withText(d.getWindow().getDecorView(), text).performClick();
    }

    private static String dialogHas(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns the text itself rather than a boolean, so assertEquals(text, dialogHas(text))
        // shows null when the dialog is missing, hidden or lacks the text.
        return d != null && d.isShowing() && withText(d.getWindow().getDecorView(), text) != null ? text : null;
    }

    private void waitToast(String text) {
        // Polls until the latest toast has exactly this text; a toast with the same text from
        // earlier also satisfies it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void qrScanMakesFirstUserAdminAndShowsSuccess() {
        FirstBindActivity bind = loginToBind("13800000001", "secret1").get();
        // Spaces around the code still bind P100, so the scanned content must be trimmed before
        // use.
        scan(bind, " P100 ");
        waitToast(app.getString(R.string.submit_apply));
        assertEquals(a, server.pen("P100").admin);
        State.Push push = deliver(a, "10", JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        // The push alias matches this device's JPush alias, so the server addressed the phone that
        // is logged in.
        assertEquals(JPushInterface.getAlias(), push.alias);
        // After a received push, isWetalker reports true for P100 and 112; adminOpensRequest shows
        // that opening a push makes it false.
        assertTrue(UpenApplication.isWetalker("P100", 112));
        assertEquals("绑定成功", dialogHas("绑定成功"));
        clickInDialog("确定");
        // Confirming the success dialog starts MainUIActivity and finishes the bind screen.
        assertEquals(MainUIActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(bind.isFinishing());
    }

    /** The admin's message list, opened by tapping the push that told of the request. */
    private MessageListActivity adminOpensRequest() {
        // User a already has a pen, so login goes straight to MainUIActivity.
        assertEquals(MainUIActivity.class.getName(), TestKit.login("13800000001", "secret1").getComponent().getClassName());
        deliver(a, "4", JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        assertTrue(UpenApplication.isWetalker("P100", 112));
        // Opening the push launches the message list for the pen named in its pcode extra.
        deliver(a, "4", JPushInterface.ACTION_NOTIFICATION_OPENED);
        assertFalse(UpenApplication.isWetalker("P100", 112));
        Intent list = nextStarted();
        assertEquals("P100", list.getStringExtra("pcode"));
        MessageListActivity messages = open(MessageListActivity.class, list);
        RecyclerView rows = messages.findViewById(R.id.sync_detail_rv);
        // Rows load asynchronously, so wait for the first one to be laid out.
        waitFor(() -> rows.getChildCount() > 0);
        return messages;
    }

    private View requestRow(MessageListActivity messages) {
        RecyclerView rows = messages.findViewById(R.id.sync_detail_rv);
        // The request under test is expected in the first row, and its type label must mark it as
        // a binding request.
        View row = rows.getChildAt(0);
        assertEquals("申请绑定", ((TextView) row.findViewById(R.id.item_messagelist_typetext)).getText().toString());
        return row;
    }

    @Test
    public void adminApprovesSecondParent() {
        // With a already admin of P100, b's scan becomes a request that a must answer.
        server.bind(a, "P100", true);
        FirstBindActivity bind = loginToBind("13800000002", "secret2").get();
        scan(bind, "P100");
        waitToast(app.getString(R.string.submit_apply));
        MessageListActivity messages = adminOpensRequest();
        View row = requestRow(messages);
        // The reject button is visible while the request is still pending.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_messagelist_reject).getVisibility());
        row.findViewById(R.id.item_messagelist_author).performClick();
        TextView result = row.findViewById(R.id.item_messagelist_authorresult);
        // The row shows its approval text once the server has answered; after that, b must be a
        // member of the pen.
        waitFor(() -> "已经同意".contentEquals(result.getText()));
        assertTrue(server.pen("P100").members.containsKey(b));
        deliver(b, "10", JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        assertEquals("绑定成功", dialogHas("绑定成功"));
        clickInDialog("确定");
        assertEquals(MainUIActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(MainUIActivity.class.getName(), TestKit.login("13800000002", "secret2").getComponent().getClassName());
        // After logging in again, b's device list starts with P100.
        assertEquals("P100", AccountManager.getInstance().deviceList.get(0).pcode);
    }

    @Test
    public void refusalShowsDialogAndReapplies() {
        server.bind(a, "P100", true);
        ActivityController<FirstBindActivity> first = loginToBind("13800000002", "secret2");
        scan(first.get(), "P100");
        waitToast(app.getString(R.string.submit_apply));
        // Destroys the first bind screen, so the later loginToBind builds a fresh one to receive
        // the refusal push.
        first.pause().stop().destroy();
        View row = requestRow(adminOpensRequest());
        row.findViewById(R.id.item_messagelist_reject).performClick();
        TextView result = row.findViewById(R.id.item_messagelist_authorresult);
        waitFor(() -> "已经拒绝".contentEquals(result.getText()));
        // After a refusal the approve control is hidden, and b is not added as a member.
        assertEquals(View.GONE, row.findViewById(R.id.item_messagelist_author).getVisibility());
        assertFalse(server.pen("P100").members.containsKey(b));
        loginToBind("13800000002", "secret2");
        deliver(b, "9", JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        assertEquals("您申请绑定点读笔未通过", dialogHas("您申请绑定点读笔未通过"));
        // Clears old toasts, because the reapply shows the same text as the first application and
        // waitToast would otherwise pass at once.
        ShadowToast.reset();
        clickInDialog("重新申请");
        waitToast(app.getString(R.string.submit_apply));
        int pending = 0;
        // Counts a's messages from b whose opestatus is empty: the refused request has a status,
        // so exactly one pending request must remain after reapplying.
        for (State.SysMsg m : server.messagesOf(a)) if (b.equals(m.fromuserid) && m.opestatus.isEmpty()) pending++;
        assertEquals(1, pending);
    }

    @Test
    public void soundWaveBindsPenAndShowsSuccess() throws Exception {
        joinWifi("HomeNet");
        FirstBindActivity bind = loginToBind("13800000001", "secret1").get();
        bind.findViewById(R.id.wifi_bind_btn).performClick();
        WifiConfigureActivity wifi = open(WifiConfigureActivity.class, nextStarted());
        assertEquals(app.getString(R.string.wifi_bind), ((TextView) wifi.findViewById(R.id.title_view)).getText().toString());
        assertEquals("HomeNet", ((EditText) wifi.findViewById(R.id.et_wifi_name)).getText().toString());
        BindDeviceActivity[] screen = new BindDeviceActivity[1];
        String[] heard = sendSoundWave(wifi, "pw123456", screen);
        assertEquals("HomeNet", heard[0]);
        // The decoded password is checked with startsWith because the decoded tail may run past
        // the typed password.
        assertTrue(heard[1].startsWith("pw123456"));
        // Sending starts SCLibrary; the next click stops it and the one after restarts it, and the
        // library must carry the same password the pen heard.
        waitFor(() -> SCLibrary.current().isRunning());
        screen[0].findViewById(R.id.sound_wave_connect).performClick();
        waitFor(() -> !SCLibrary.current().isRunning());
        screen[0].findViewById(R.id.sound_wave_connect).performClick();
        waitFor(() -> SCLibrary.current().isRunning());
        assertEquals(heard[1], SCLibrary.current().getPassword());
        // The server answers with the DataType it pushes: "3" here for a first bind, and in the
        // other tests "8" for a pen that already has an admin and "14" for a Wi-Fi change.
        assertEquals("3", server.penProvisioned("P100", heard[0], heard[1]));
        assertEquals(a, server.pen("P100").admin);
        deliver(a, "3", JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        assertEquals(app.getString(R.string.bind_success_tip), ((TextView) screen[0].findViewById(R.id.bind_success_tv)).getText().toString());
        // After success, the same button leads to MainUIActivity.
        screen[0].findViewById(R.id.sound_wave_connect).performClick();
        assertEquals(MainUIActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void soundWaveToPenWithAdminShowsReason() throws Exception {
        server.bind(a, "P100", true);
        joinWifi("HomeNet");
        loginToBind("13800000002", "secret2").get().findViewById(R.id.wifi_bind_btn).performClick();
        BindDeviceActivity[] screen = new BindDeviceActivity[1];
        String[] heard = sendSoundWave(open(WifiConfigureActivity.class, nextStarted()), "pw123456", screen);
        assertEquals("8", server.penProvisioned("P100", heard[0], heard[1]));
        State.Push push = deliver(b, "8", JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        // The dialog shows the push's own alert text as the reason.
        assertEquals(push.alert, dialogHas(push.alert));
        assertFalse(server.pen("P100").members.containsKey(b));
    }

    @Test
    public void wifiChangeSendsNewNetworkAndRemembersIt() throws Exception {
        server.bind(a, "P100", true);
        assertEquals(MainUIActivity.class.getName(), TestKit.login("13800000001", "secret1").getComponent().getClassName());
        joinWifi("Office");
        // The intent_type extra picks the mode: "wifi_setting" gives the settings title here, and
        // "wifi_binding" is used in emptySsidIsRefused.
        Intent drawerItem = new Intent(app, WifiConfigureActivity.class).putExtra("intent_type", "wifi_setting");
        WifiConfigureActivity wifi = open(WifiConfigureActivity.class, drawerItem);
        assertEquals(app.getString(R.string.wifi_setting), ((TextView) wifi.findViewById(R.id.title_view)).getText().toString());
        BindDeviceActivity[] screen = new BindDeviceActivity[1];
        String[] heard = sendSoundWave(wifi, "newpass1", screen);
        assertEquals("14", server.penProvisioned("P100", heard[0], heard[1]));
        // Provisioning records the new SSID on the pen.
        assertEquals("Office", server.pen("P100").ssid);
        deliver(a, "14", JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        assertEquals(app.getString(R.string.wifi_setting_success), ((TextView) screen[0].findViewById(R.id.bind_success_tv)).getText().toString());
        // Reopening the screen shows the recent-network section and fills in the password sent
        // last.
        WifiConfigureActivity again = open(WifiConfigureActivity.class, drawerItem);
        assertEquals(View.VISIBLE, again.findViewById(R.id.recent).getVisibility());
        assertEquals("newpass1", ((EditText) again.findViewById(R.id.et_wifi_pwd)).getText().toString());
    }

    @Test
    public void pushWithoutExtrasOrTypeOpensNothing() {
        // Tries all four cases, both actions with null and "{}" extras. Each JPush intent goes
        // straight to the service under "intent_data", without the receiver.
        for (String action : new String[]{JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.ACTION_NOTIFICATION_OPENED}) {
            for (String extras : new String[]{null, "{}"}) {
                Intent jpush = new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extras);
                Robolectric.buildService(JPushService.class, new Intent().putExtra("intent_data", jpush)).create().startCommand(0, 1);
            }
        }
        // None of the four pushes may start an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void emptyScanIsRefused() {
        FirstBindActivity bind = loginToBind("13800000001", "secret1").get();
        scan(bind, "");
        waitToast("扫描到的内容为空");
        // An empty scan shows its toast and leaves P100 without an admin.
        assertNull(server.pen("P100").admin);
    }

    @Test
    public void emptySsidIsRefused() {
        // No Wi-Fi is joined in this test, so the SSID field stays empty.
        WifiConfigureActivity wifi = open(WifiConfigureActivity.class, new Intent(app, WifiConfigureActivity.class).putExtra("intent_type", "wifi_binding"));
        wifi.findViewById(R.id.bt_connect).performClick();
        waitToast("wifi名称不能为空！");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backFromLauncherOriginGoesToLogin() {
        Intent fromLauncher = new Intent(app, FirstBindActivity.class).putExtra(FirstBindActivity.KEY_FROM, FirstBindActivity.FROM_LAUNCHER);
        FirstBindActivity bind = open(FirstBindActivity.class, fromLauncher);
        // Back on a bind screen opened from the launcher goes to LoginActivity and finishes the
        // bind screen.
        bind.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void loginElsewhereSendsUserBackToLogin() {
        // Logs in through the screen itself rather than TestKit, then pauses and stops it as if
        // moving on to the bind screen.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.login_username)).setText("13800000001");
        ((EditText) login.get().findViewById(R.id.login_password)).setText("secret1");
        login.get().findViewById(R.id.login_button).performClick();
        open(FirstBindActivity.class, nextStarted());
        login.pause().stop();
        LoginModel otherPhone = new LoginModel();
        otherPhone.mobile = "13800000001";
        otherPhone.password = "secret1";
        // A login with the same account but a different appdevno stands for a second phone; the
        // test waits for it and then delivers push "11" to a.
        otherPhone.appdevno = "another-phone";
        boolean[] done = {false};
        NetApi.getLoginData(otherPhone, new JsonCallback<LoginUserInfoModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(LoginUserInfoModel response, int id) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        State.Push push = deliver(a, "11", JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        assertEquals(JPushInterface.getAlias(), push.alias);
        // That push sends the user back to LoginActivity, which shows the login_overdue toast.
        Intent relogin = nextStarted();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        LoginActivity again = open(LoginActivity.class, relogin);
        assertEquals(app.getString(R.string.login_overdue), ShadowToast.getTextOfLatestToast());
        ((EditText) again.findViewById(R.id.login_username)).setText("13800000001");
        ((EditText) again.findViewById(R.id.login_password)).setText("secret1");
        again.findViewById(R.id.login_button).performClick();
        // Logging in again succeeds, and since a has no pen, it routes to the bind screen.
        assertEquals(FirstBindActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

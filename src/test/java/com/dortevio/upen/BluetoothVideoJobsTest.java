/*
 * Robolectric tests that drive the pen's Bluetooth setup flow, the classic Bluetooth scan screen
 * and two ways a video reaches the player, all against a fresh StubServer. setUp resets the static
 * video index, gives AccountManager an empty device record, grants BLUETOOTH and switches the
 * shadow adapter on. tearDown removes the simulated pen and destroys BleManager, so a connection
 * made by one test does not carry into the next. openConnectScreen walks step 1 and step 2 and
 * binds the connect screen to a BluetoothService created here. connectPen adds a simulated BLE
 * device under the service's own scan name before tapping the pen button, and assertPlaying reads
 * the player's child views by index.
 */
package com.dortevio.upen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.clj.fastble.BleManager;
import com.dortevio.upen.model.DeviceInfoResponseModel;
import com.dortevio.upen.tools.AccountManager;
import com.dortevio.upen.utils.Constant;
import com.selrafen.lcrapiddeveloplibrary.Video.JCVideoPlayerStandard;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import stubserver.State;
import stubserver.StubServer;

/** Issue 11: the pen over BLE, the Bluetooth scan screen, videos asked for by the pen and pushed by the server. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothVideoJobsTest {
    /**
     * The pen's address: it registers the simulated device, it is checked with isConnected, and
     * tearDown removes it.
     */
    private static final String PEN_MAC = "11:22:33:44:55:66";
    private Application app;
    private StubServer server;
    /**
     * Set by openConnectScreen to the same instance whose binder is handed to bindService, so a
     * test can destroy the service the screen is bound to.
     */
    private BluetoothService service;

    @Before
    public void setUp() {
        server = TestKit.freshServer();
        app = RuntimeEnvironment.getApplication();
        // A static value lives on between tests in the same JVM, so it is reset before each one.
        Constant.currentVideoIndex = -1;
        // What the main screen holds for the current pen when its Bluetooth entry is tapped.
        AccountManager.getInstance().deviceData = new DeviceInfoResponseModel().new DeviceInfo();
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH); // install-time, as the manifest asks
        // Each test starts with Bluetooth on; J44_bluetoothOffShowsToast switches it off again
        // before opening the screen.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        // Both calls run after every test, whether it connected the pen or not.
        BleManager.removeSimulatedDevice(PEN_MAC);
        BleManager.getInstance().destroy();
    }

    /** Step 1 → step 2 → connect screen, bound to BluetoothService as Android would bind it. */
    private BLConnectActivity openConnectScreen() {
        BLSetStep1Activity step1 = Robolectric.buildActivity(BLSetStep1Activity.class).setup().get();
        // Step 1 must show its instructions, which point to the system Bluetooth settings, before
        // the test goes on.
        assertTrue(((TextView) step1.findViewById(R.id.t2)).getText().toString().contains("设置-蓝牙"));
        step1.findViewById(R.id.next).performClick();
        // TestKit.nextStarted hands over the intent step 1 just started, and the next screen is
        // built from exactly that intent.
        BLSetStep2Activity step2 = TestKit.open(BLSetStep2Activity.class, TestKit.nextStarted());
        step2.findViewById(R.id.done).performClick();
        Intent next = TestKit.nextStarted();
        // The service is created and its binder registered before the connect screen opens.
        // Robolectric only delivers a binder registered for that component, so a bindService call
        // made in onCreate can reach it.
        service = Robolectric.buildService(BluetoothService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class), service.onBind(null));
        BLConnectActivity connect = TestKit.open(BLConnectActivity.class, next);
        // Besides binding, the connect screen also starts BluetoothService explicitly.
        assertEquals(BluetoothService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Idling runs the queued onServiceConnected callback, so the screen holds the service
        // before any button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        return connect;
    }

    /** The pen (a BLE device with the name the service scans for) is in range; the user taps 互动点读. */
    private BLConnectActivity connectPen() throws Exception {
        // The private static scan name is read by reflection, so the simulated device always
        // matches whatever name the service filters on.
        Field name = BluetoothService.class.getDeclaredField("BLUETOOTH_NAME");
        name.setAccessible(true);
        BleManager.addSimulatedDevice((String) name.get(null), PEN_MAC);
        BLConnectActivity connect = openConnectScreen();
        // The button's tag holds its connection state as a Boolean: false before the tap, true
        // once connected.
        assertEquals(false, connect.hdButton.getTag());
        connect.hdButton.performClick();
        // A dialog is expected to be showing while the scan and connection run.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // One simulated second lets the delayed scan and connect callbacks of BleManager finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return connect;
    }

    @Test
    public void J44_penConnectsOverBle() throws Exception {
        BLConnectActivity connect = connectPen();
        assertEquals("互动点读已连接", ShadowToast.getTextOfLatestToast());
        assertTrue(BleManager.getInstance().isConnected(PEN_MAC));
        assertEquals(true, connect.hdButton.getTag());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("连接成功", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        // A second tap on the connected button disconnects the pen and turns its tag back to
        // false.
        connect.hdButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(BleManager.getInstance().isConnected(PEN_MAC));
        assertEquals(false, connect.hdButton.getTag());
        // The speaker is paired in the system's Bluetooth settings; its A2DP connection then shows on the screen.
        connect.yxButton.performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The broadcast carries only the connected state and no device extra; the screen's A2DP
        // receiver is expected to mark the speaker button true.
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, connect.yxButton.getTag());
    }

    @Test
    public void J44_closedScreenAndServiceLetThePenGo() throws Exception {
        BLConnectActivity connect = connectPen();
        // Destroying the screen must unbind it exactly once, which is why a single unbound
        // connection is expected.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(connect);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // Unbinding alone leaves the service running here, so it is destroyed by hand. After that,
        // the pen must be disconnected and no receiver may be left for the A2DP broadcast.
        service.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(BleManager.getInstance().isConnected(PEN_MAC));
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)).isEmpty());
    }

    @Test
    public void J44_bluetoothOffShowsToast() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BLConnectActivity connect = openConnectScreen();
        connect.hdButton.performClick();
        assertEquals("请先打开蓝牙哦", ShadowToast.getTextOfLatestToast());
        // This accepts both cases: no dialog was ever created, or the last one is no longer
        // showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void J45_scanScreenStartsStopsAndListsDevices() {
        BlutoothActivity scan = TestKit.open(BlutoothActivity.class, new Intent(app, BlutoothActivity.class));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        scan.findViewById(R.id.start_scan).performClick();
        assertTrue(adapter.isDiscovering());
        BluetoothDevice speaker = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(speaker).setName("客厅音箱");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, speaker));
        shadowOf(Looper.getMainLooper()).idle();
        // A device with a name is listed as name, two spaces, then address.
        assertTrue(scan.info.getText().toString().contains("客厅音箱  AA:BB:CC:DD:EE:01"));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("12:34:56:78:9A:BE")));
        shadowOf(Looper.getMainLooper()).idle();
        // A device without a name is listed by its address alone, and each entry ends with a
        // newline.
        assertTrue(scan.info.getText().toString().endsWith("\n12:34:56:78:9A:BE\n"));
        scan.findViewById(R.id.stop_scan).performClick();
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void J46_videoRequestedByPenPlays() throws Exception {
        connectPen();
        // Eight bytes, two little-endian ints written in order, are handed to BleManager as a
        // notification from the connected pen.
        byte[] data = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(1003).putInt(5124447).array();
        // True means the packet reached a subscriber, so the service must have subscribed during
        // connectPen.
        assertTrue(BleManager.notifyFromDevice(data));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is expected under id 1. Its channel must exist, as Android 8 and later
        // require for posting.
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("点读笔传来的视频", shadowOf(n).getContentText().toString());
        assertTrue(nm.getNotificationChannel(n.getChannelId()) != null);
        // Sending the PendingIntent is what starts the video screen; the test expects the video at
        // static/v1003.mp4 on the server.
        n.contentIntent.send();
        VideoActivity video = TestKit.open(VideoActivity.class, TestKit.nextStarted());
        assertPlaying(video, "乌鸦喝水", server.baseUrl() + "static/v1003.mp4");
    }

    @Test
    public void J47_pushedVideoAsksThenPlays() {
        // Binding the user to pen P1101 and reporting a video on that pen makes the server record
        // a push for the user; the first one is replayed as a JPush broadcast.
        String userid = server.addUser("13800000011", "abc123");
        server.bind(userid, "P1101", true);
        server.penVideo("P1101", "V1001");
        State.Push push = server.pushesFor(userid).get(0);
        Intent jpush = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, push.extras).putExtra(JPushInterface.EXTRA_ALERT, push.alert);
        // JPushService gets the JPush intent wrapped under "intent_data", and startCommand makes
        // it handle the notification.
        Robolectric.buildService(JPushService.class, new Intent().putExtra("intent_data", jpush)).create().startCommand(0, 1);
        VideoDialogActivity ask = TestKit.open(VideoDialogActivity.class, TestKit.nextStarted());
        assertEquals("点读笔正在点读小蝌蚪找妈妈", ((TextView) ask.findViewById(R.id.tv_videodialog_content)).getText().toString());
        ask.findViewById(R.id.btn_videodialog_confirm).performClick();
        // Confirming the dialog finishes it and starts the video screen in the same step.
        assertTrue(ask.isFinishing());
        VideoActivity video = TestKit.open(VideoActivity.class, TestKit.nextStarted());
        assertPlaying(video, "小蝌蚪找妈妈", server.baseUrl() + "static/v1001.mp4");
    }

    @Test
    public void J47_reusedVideoScreenPlaysTheNewVideo() {
        String url = server.baseUrl() + "static/v1001.mp4";
        ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("videoName", "乌鸦喝水").putExtra("videoUrl", server.baseUrl() + "static/v1003.mp4")).setup();
        // The screen is paused before newIntent, the way Android delivers a new intent to an
        // activity that is already on top. The new name and URL must replace the ones it was
        // started with.
        video.pause().newIntent(new Intent().putExtra("videoName", "小蝌蚪找妈妈").putExtra("videoUrl", url)).resume();
        assertPlaying(video.get(), "小蝌蚪找妈妈", url);
        JCVideoPlayerStandard player = video.get().findViewById(R.id.player);
        player.performClickStart();
        // After the user starts playback, pausing the screen stops it, and the button reads 播放. It
        // still reads 播放 after resume, because playback does not restart on its own.
        video.pause();
        assertEquals("播放", ((TextView) player.getChildAt(2)).getText().toString());
        video.resume();
        assertEquals("播放", ((TextView) player.getChildAt(2)).getText().toString());
    }

    /** The player shows the title and plays the server's URL (its button offers 暂停). */
    private static void assertPlaying(VideoActivity video, String title, String url) {
        JCVideoPlayerStandard player = video.findViewById(R.id.player);
        // The URI may be set after the screen opens, so the check waits for it. Child 0 is the
        // VideoView, 1 the title and 2 the play/pause button.
        TestKit.waitFor(() -> shadowOf((VideoView) player.getChildAt(0)).getVideoURIString() != null);
        assertEquals(url, shadowOf((VideoView) player.getChildAt(0)).getVideoURIString());
        assertEquals(title, ((TextView) player.getChildAt(1)).getText().toString());
        assertEquals("暂停", ((TextView) player.getChildAt(2)).getText().toString());
    }
}

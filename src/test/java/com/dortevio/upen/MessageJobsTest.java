/*
 * Drives the system message list and the pen's voice chat under Robolectric against a stub server
 * that each test seeds with messages, voices or users. setUp gives every test a fresh server and
 * one user bound to the pen as its admin. It also nulls ExoPlayerManager's static sDefault and
 * logs that user in. Message tests open MessageListActivity through TestKit and wait on adapter
 * counts while drag gestures page or refresh the list. Chat tests build WetalkerActivity
 * themselves and keep its controller in the chat field, so close() can end it and a test can look
 * at the screen between create and start. Recording tests press the record button with raw touch
 * events and read its private fields by reflection.
 */
package com.dortevio.upen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.dortevio.cache.FileCacheManager;
import com.dortevio.upen.event.MessageEvent;
import com.dortevio.upen.exoplayer.ExoPlayerManager;
import com.dortevio.upen.model.DeviceInfoResponseModel;
import com.dortevio.upen.tools.AccountManager;
import com.dortevio.upen.tools.AppTools;
import com.dortevio.upen.view.AudioManager;
import com.dortevio.upen.view.AudioRecorderButton;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** Issue 7: system messages (J21, J22) and the voice chat with the pen (J23, J24, J25). */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    private static final String PEN = "P7001";
    private StubServer server;
    private String uid;
    /**
     * Holds the controller of the chat screen a test built, so close() can end its lifecycle; it
     * stays null in tests that never open the chat.
     */
    private ActivityController<WetalkerActivity> chat;

    @Before
    public void setUp() {
        server = TestKit.freshServer();
        // Static state outlives each test's activities, so the default player holder is reset
        // before every test rather than left from an earlier one.
        ReflectionHelpers.setStaticField(ExoPlayerManager.class, "sDefault", null);
        uid = server.addUser("13800000071", "pass1234");
        // The true flag binds this user as the pen's admin; the members-panel test binds a second
        // user with false.
        server.bind(uid, PEN, true);
        // The chat rows for the pen's voices show this nickname, as the saved-entry test asserts.
        server.pen(PEN).nickname = "小明的笔";
        TestKit.login("13800000071", "pass1234");
    }

    @After
    public void close() {
        // Pauses, stops and destroys in reverse lifecycle order; tests that reopen the chat call
        // close() themselves, and resetting the field keeps this @After from ending the same
        // screen a second time.
        if (chat != null) chat.pause().stop().destroy();
        chat = null;
    }

    // ---- J21, J22: system messages ----

    private MessageListActivity openMessages() {
        return TestKit.open(MessageListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class));
    }

    @Test
    public void readsMessagesPageByPage() {
        // Odd i gets 关机提醒 and even i 低电提醒, so the newest message, i = 25, is odd and its row must
        // show that type with the messagelist_tip_off icon.
        for (int i = 1; i <= 25; i++) server.addMessage(uid, PEN, i % 2 == 0 ? "低电提醒" : "关机提醒", "消息" + i);
        // Index 0 and 1 hold 消息1 and 消息2; with the newest shown first they land at positions 24
        // and 23, where the date-time renders as month and day and the bare date is shown as
        // stored.
        server.messagesOf(uid).get(0).createtime = "2020-05-06 10:00:00";
        server.messagesOf(uid).get(1).createtime = "2020-05-06";
        MessageListActivity a = openMessages();
        RecyclerView list = a.findViewById(R.id.sync_detail_rv);
        // The first page holds 20 of the 25 messages, so the count stops at 20 until more are
        // asked for.
        TestKit.waitFor(() -> list.getAdapter().getItemCount() == 20);
        View first = list.getChildAt(0);
        assertEquals("消息25", text(first, R.id.item_messagelist_messagecontent));
        assertEquals("关机提醒", text(first, R.id.item_messagelist_typetext));
        // The newest message keeps the creation time the stub gave it, and the row is expected to
        // show the today label for it.
        assertEquals("今天", text(first, R.id.item_messagelist_date));
        assertEquals(R.drawable.messagelist_tip_off, shadowOf(((android.widget.ImageView) first.findViewById(R.id.item_messagelist_typetip)).getDrawable()).getCreatedFromResId());
        // Scrolling to the last row of the first page and idling lets the layout settle before the
        // upward drag, which has to start from the bottom to load the next page.
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        TestKit.drag(a.findViewById(R.id.sync_detail_sv), -380);
        // The second page brings the remaining 5 messages, 20 + 5 = 25.
        TestKit.waitFor(() -> list.getAdapter().getItemCount() == 25);
        list.scrollToPosition(24);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("消息1", text(list.getLayoutManager().findViewByPosition(24), R.id.item_messagelist_messagecontent));
        assertEquals("5月6日", text(list.getLayoutManager().findViewByPosition(24), R.id.item_messagelist_date));
        assertEquals("2020-05-06", text(list.getLayoutManager().findViewByPosition(23), R.id.item_messagelist_date));

        // A 26th message is added after loading, so only a refresh from the top can show it.
        server.addMessage(uid, PEN, "低电提醒", "消息26");
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        TestKit.drag(a.findViewById(R.id.sync_detail_sv), 600);
        // Pulling down reloads just the first page, so the count drops back from 25 to 20 with
        // 消息26 on top.
        TestKit.waitFor(() -> list.getAdapter().getItemCount() == 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("消息26", text(list.getLayoutManager().findViewByPosition(0), R.id.item_messagelist_messagecontent));
    }

    @Test
    public void deletesOneMessageThenAll() {
        for (int i = 1; i <= 3; i++) server.addMessage(uid, PEN, "低电提醒", "消息" + i);
        MessageListActivity a = openMessages();
        RecyclerView list = a.findViewById(R.id.sync_detail_rv);
        TestKit.waitFor(() -> list.getAdapter().getItemCount() == 3);
        TextView title = a.findViewById(R.id.lt_main_title_right);
        // The title's right button switches the list into edit mode: its label changes and each
        // row shows its own delete button.
        title.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("全部删除", title.getText().toString());
        View delete = list.getChildAt(0).findViewById(R.id.item_messagelist_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Row 0 is the newest, 消息3, so deleting it leaves 消息2 on top and two messages on the
        // server.
        delete.performClick();
        TestKit.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.messagesOf(uid).size());
        assertEquals("消息2", text(list.getChildAt(0), R.id.item_messagelist_messagecontent));

        // A second tap in edit mode asks for confirmation before deleting all; the positive button
        // empties both the list and the server.
        title.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestKit.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(server.messagesOf(uid).isEmpty());
        // With the list empty the same tap gives a toast instead of a dialog.
        title.performClick();
        assertEquals("沒有消息，不能刪除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyInboxSaysSo() {
        MessageListActivity a = openMessages();
        // The empty result arrives asynchronously, so the test waits for its toast before checking
        // that the adapter holds nothing.
        TestKit.waitFor(() -> "暂时没有消息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.sync_detail_rv)).getAdapter().getItemCount());
    }

    // ---- J23, J24, J25: voice chat ----

    /** The chat screen as the main screen starts it (extra pcode), created only. */
    private WetalkerActivity createChat() {
        // Only create() runs here, so callers can check what the screen shows before start and
        // resume trigger any fetch.
        chat = Robolectric.buildActivity(WetalkerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WetalkerActivity.class).putExtra("pcode", PEN)).create();
        return chat.get();
    }

    private WetalkerActivity openChat() {
        createChat();
        // Completes the lifecycle up to visible, the point the tests need before they tap rows or
        // buttons.
        return chat.start().postCreate(null).resume().visible().get();
    }

    private static RecyclerView chatList(WetalkerActivity w) {
        return w.findViewById(R.id.weta_list_rv);
    }

    @Test
    public void chatShowsSavedHistoryThenPlaysThePensVoiceAndMarksItRead() throws Exception {
        byte[] voice = "pen voice bytes".getBytes();
        server.pen(PEN).nickname = "小明的\"笔\"";
        // The first session sees just this voice; close() then destroys that screen before the
        // second voice arrives.
        State.ChatMsg first = server.penSendsVoice(PEN, voice, 3);
        WetalkerActivity w = openChat();
        TestKit.waitFor(() -> chatList(w).getAdapter().getItemCount() == 1);
        close();

        State.ChatMsg second = server.penSendsVoice(PEN, voice, 4);
        // Right after create, before start, the new screen is expected to show the one row from
        // the earlier session; the second voice only appears once resume's fetch brings the count
        // to 2.
        assertEquals(1, chatList(createChat()).getAdapter().getItemCount());
        WetalkerActivity w2 = chat.start().postCreate(null).resume().visible().get();
        RecyclerView list = chatList(w2);
        TestKit.waitFor(() -> list.getAdapter().getItemCount() == 2);

        View row = list.getChildAt(0);
        // The nickname holds double quotes, and the row must show them unchanged; the duration 3
        // is shown as 3s.
        assertEquals("小明的\"笔\"", text(row, R.id.item_recorder_time));
        assertEquals("3s", text(row, R.id.item_recorder_txt));
        assertEquals(View.VISIBLE, row.findViewById(R.id.unread_dot).getVisibility());
        // One tap must mark the voice read on the server, cache its bytes under the path
        // FileCacheManager derives from its url, start the player on that url and hide the unread
        // dot.
        row.performClick();
        TestKit.waitFor(() -> first.readBy.contains(uid));
        File cached = new File(FileCacheManager.getFileCacheManager().getSoundOrPicPath(first.url));
        TestKit.waitFor(cached::exists);
        assertArrayEquals(voice, Files.readAllBytes(cached.toPath()));
        // mPlayer is private in ExoPlayerManager, so reflection reads the player to check the
        // media item it was given.
        SimpleExoPlayer player = ReflectionHelpers.getField(ExoPlayerManager.getDefault(), "mPlayer");
        assertEquals(first.url, player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.unread_dot).getVisibility());

        server.penSendsVoice(PEN, voice, 5);
        // Posting MessageEvent with "2" plays the role of the push for a new voice; the list
        // reloads and shows the third voice.
        EventBus.getDefault().post(new MessageEvent("2"));
        TestKit.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Each started Volley RequestQueue runs its own NetworkDispatcher threads, so an unchanged
        // count after the second row's download means no new queue was started for it.
        long dispatchers = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        list.getChildAt(1).performClick();
        TestKit.waitFor(new File(FileCacheManager.getFileCacheManager().getSoundOrPicPath(second.url))::exists);
        assertEquals(dispatchers, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
    }

    @Test
    public void pullingDownLoadsOlderVoicesAndKeepsTheShownRows() {
        // Twenty voices with a 10-row first page leave 10 older voices for the pull-down.
        for (int i = 1; i <= 20; i++) server.penSendsVoice(PEN, "v".getBytes(), 3);
        WetalkerActivity w = openChat();
        RecyclerView list = chatList(w);
        TestKit.waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Dragging the spring view down from the top asks for the 10 older voices, which go above
        // the rows already shown.
        TestKit.drag(w.findViewById(R.id.weta_detail_sv), 600);
        TestKit.waitFor(() -> list.getAdapter().getItemCount() == 20);
        shadowOf(Looper.getMainLooper()).idle();
        // The old top row moves from index 0 to 10 when the 10 older rows are inserted, and the
        // test expects index 10 as the last visible position.
        assertEquals(10, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void savedEntriesWithoutServerIdsGiveWayToTheServersCopy() {
        // The saved history has one entry with a server msgid and two without; the third saved
        // entry shares the url of the pen's voice on the server.
        State.ChatMsg voice = server.penSendsVoice(PEN, "x".getBytes(), 2);
        AppTools.SaveText(RuntimeEnvironment.getApplication(), PEN, uid, "[" + saved("999", "old.mp3", "03")
                + "," + saved("", "mine.mp3", "02") + "," + saved("", voice.url, "01") + "]");
        RecyclerView list = chatList(openChat());
        // The three saved entries and the one server voice give two rows, and the second shows the
        // pen's nickname rather than the saved username.
        TestKit.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("小明的笔", text(list.getChildAt(1), R.id.item_recorder_time));
    }

    @Test
    public void twoVoicesOfTheSameSecondAreBothShown() {
        State.ChatMsg first = server.penSendsVoice(PEN, "x".getBytes(), 2);
        // Giving the second voice the same createtime as the first checks that rows are not merged
        // on time alone: both must be listed.
        server.penSendsVoice(PEN, "y".getBytes(), 3).createtime = first.createtime;
        RecyclerView list = chatList(openChat());
        TestKit.waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    /** A history entry as the screen saves it: my voice of the given January day. */
    private static String saved(String msgid, String url, String day) {
        // Builds one saved entry as JSON with msgid, url and a two-digit January day; the user id,
        // duration, status and username are fixed.
        return "{\"duration\":\"2\",\"createtime\":\"2020-01-" + day + " 10:00:00\",\"userimg\":\"\",\"msgid\":\"" + msgid
                + "\",\"userid\":\"0\",\"url\":\"" + url + "\",\"status\":\"1\",\"username\":\"我\"}";
    }

    private void press(AudioRecorderButton b, int action) {
        // Down time and event time are the same instant, and (10, 10) lies inside the button, so
        // it handles the event as its own touch.
        long t = SystemClock.uptimeMillis();
        b.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    /** Holds the record button: returns the file the recorder writes to (the test plays the microphone). */
    private String holdAndSpeak(AudioRecorderButton b, byte[] sound) throws IOException {
        // Granting RECORD_AUDIO first keeps the press from stopping at a permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        press(b, MotionEvent.ACTION_DOWN);
        // Advancing the main looper's clock by a second runs the work the press posted, so the
        // recorder has a current file before its path is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String path = ((AudioManager) ReflectionHelpers.getField(b, "mAudioManager")).getCurrentFilePath();
        // Writes the given bytes into the recorder's current file, standing in for what the
        // microphone would record.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(sound);
        }
        return path;
    }

    @Test
    public void recordingIsUploadedAndShownAsMine() throws Exception {
        WetalkerActivity w = openChat();
        AudioRecorderButton button = w.findViewById(R.id.id_recorder_button);
        byte[] sound = "my recorded voice".getBytes();
        holdAndSpeak(button, sound);
        // The button's mTime counts wall-clock time, not the paused looper's, so the hold is kept
        // with a real wait.
        pause(1500);
        press(button, MotionEvent.ACTION_UP);
        // The release posts a delayed finish; 600 ms of looper time runs it and starts the upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RecyclerView list = chatList(w);
        TestKit.waitFor(() -> list.getAdapter().getItemCount() == 1);
        List<State.ChatMsg> onServer = server.chatOf(PEN);
        assertEquals(1, onServer.size());
        assertEquals(uid, onServer.get(0).from);
        // The stored name ends in .mp3 and the server file holds the exact bytes written into the
        // recorder's file.
        assertTrue(onServer.get(0).url.endsWith(".mp3"));
        assertArrayEquals(sound, server.file(onServer.get(0).url));
        View row = list.getChildAt(0);
        // My own voice is shown on the right side with the 我 label instead of the pen's nickname.
        assertEquals(View.VISIBLE, row.findViewById(R.id.rightGroup).getVisibility());
        assertEquals("我", text(row, R.id.item_recorder_timeR));
    }

    @Test
    public void releaseJustBeforeTheTenSecondLimitSendsOnce() throws Exception {
        WetalkerActivity w = openChat();
        AudioRecorderButton button = w.findViewById(R.id.id_recorder_button);
        holdAndSpeak(button, "a long voice".getBytes());
        // Holds for 9 s of real time so the release comes just under the 10-second limit.
        pause(9000);
        press(button, MotionEvent.ACTION_UP);
        // The timer reaches the limit while the release's delayed finish still waits.
        while ((float) ReflectionHelpers.getField(button, "mTime") <= 9.9f) Thread.sleep(20);
        // Only after mTime passes 9.9 does the looper run the release's delayed finish, so the
        // limit and the release both fire, yet the server must hold a single voice a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestKit.waitFor(() -> chatList(w).getAdapter().getItemCount() == 1);
        pause(1000);
        assertEquals(1, server.chatOf(PEN).size());
    }

    @Test
    public void tooShortRecordingIsDropped() throws Exception {
        WetalkerActivity w = openChat();
        AudioRecorderButton button = w.findViewById(R.id.id_recorder_button);
        String path = holdAndSpeak(button, "hi".getBytes());
        // Releasing with no real wait keeps mTime small, so the button rejects the recording as
        // too short.
        press(button, MotionEvent.ACTION_UP);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("录音时间过短", ((TextView) dialog.findViewById(R.id.dialog_manager_label)).getText().toString());
        // Two seconds of looper time let the too-short dialog close and the recorder's file be
        // deleted; nothing reaches the list or the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!dialog.isShowing() && !new File(path).exists());
        assertEquals(0, chatList(w).getAdapter().getItemCount());
        assertTrue(server.chatOf(PEN).isEmpty());
    }

    @Test
    public void membersPanelListsThePenAndItsUsersAndClearEmptiesTheChat() {
        String other = server.addUser("13800000072", "pass1234");
        server.user(other).nickname = "妈妈";
        server.user(other).avatar = server.baseUrl() + "static/mum.jpeg";
        server.bind(other, PEN, false);
        server.penSendsVoice(PEN, "x".getBytes(), 2);
        server.penSendsVoice(PEN, "x".getBytes(), 2);
        // The panel's first cell is expected to show the nickname placed in AccountManager's
        // deviceData, so the test sets it to the pen's nickname.
        AccountManager.getInstance().deviceData = new DeviceInfoResponseModel().new DeviceInfo();
        AccountManager.getInstance().deviceData.nickname = server.pen(PEN).nickname;
        WetalkerActivity w = openChat();
        RecyclerView list = chatList(w);
        TestKit.waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.getChildAt(1).performClick();

        w.findViewById(R.id.lt_main_title_right_Img).performClick();
        GridView grid = w.findViewById(R.id.memberGrid);
        // Three cells: the pen, the admin shown by phone number because no nickname was set, and
        // the second user by nickname.
        TestKit.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, w.findViewById(R.id.family_group).getVisibility());
        assertEquals("小明的笔", name(grid, 0));
        assertEquals("13800000071", name(grid, 1));
        assertEquals("妈妈", name(grid, 2));
        // Waits until the second user's avatar has been fetched into the file cache.
        TestKit.waitFor(() -> FileCacheManager.getFileCacheManager().getFileBitmap(server.user(other).avatar) != null);

        // Clearing empties the list; a voice pushed afterwards must still appear on its own.
        w.findViewById(R.id.clearBt).performClick();
        TestKit.waitFor(() -> list.getAdapter().getItemCount() == 0);
        server.penSendsVoice(PEN, "y".getBytes(), 5);
        EventBus.getDefault().post(new MessageEvent("2"));
        TestKit.waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.getChildAt(0).performClick();
        close();
        RecyclerView again = chatList(openChat());
        // After reopening, the test waits for the first row, then pauses 300 ms so a late second
        // row would show up; exactly one row, the 5 s voice, must remain, so the cleared rows stay
        // gone.
        TestKit.waitFor(() -> again.getAdapter().getItemCount() > 0);
        pause(300);
        assertEquals(1, again.getAdapter().getItemCount());
        assertEquals("5s", text(again.getChildAt(0), R.id.item_recorder_txt));
    }

    private static void pause(long ms) {
        // Waits through TestKit.waitFor until the wall clock passes the end time, not through a
        // bare sleep.
        long end = System.currentTimeMillis() + ms;
        TestKit.waitFor(() -> System.currentTimeMillis() > end);
    }

    private static String name(GridView grid, int i) {
        // getView with a null convertView makes the adapter build a fresh cell to read the name
        // from.
        return text(grid.getAdapter().getView(i, null, grid), R.id.name_member);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

}

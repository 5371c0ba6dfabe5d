/*
 * Tests the pen management screens under Robolectric against a stub server: the monitor
 * recordings, factory reset, firmware upgrade, the QR screen with unbinding and admin hand-over,
 * member management, the user's pen list, the child's profile and the reading footprint. setUp
 * creates an admin and a member user, binds only the admin to the pen and clears firstLogin on
 * both; each test binds more users or pens and logs in as whoever it needs. The tests tap views,
 * wait for toasts or adapter counts, then check the stub server's state, such as commands queued
 * for the pen, admins, bindings and pushes. The helpers walk view trees depth-first to collect
 * visible texts or find a view by its text or type, and click idles the main looper after each
 * tap.
 */
package com.dortevio.upen;

import static com.dortevio.upen.TestKit.freshServer;
import static com.dortevio.upen.TestKit.login;
import static com.dortevio.upen.TestKit.nextStarted;
import static com.dortevio.upen.TestKit.open;
import static com.dortevio.upen.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.upen.model.VersionInfoResponseModel;
import com.dortevio.upen.utils.PictureUtil;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.State;
import stubserver.StubServer;

/** Issue 8: pens (record, reset, upgrade, QR and unbinding, members, my pens), the child's profile and the footprint. */
@RunWith(RobolectricTestRunner.class)
public class PenJobsTest {
    private static final String PEN = "PEN80001";
    private StubServer srv;
    private String admin, member;

    @Before
    public void setUp() {
        srv = freshServer();
        admin = srv.addUser("13800000081", "abc123");
        member = srv.addUser("13800000082", "abc123");
        srv.bind(admin, PEN, true);
        srv.user(admin).firstLogin = false;
        srv.user(member).firstLogin = false;
    }

    private Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<String> texts(View v) {
        // Collects depth-first in child order; each TextView, buttons and edit fields included,
        // counts if its own visibility is VISIBLE, even when a parent is hidden.
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** A tap; the main looper then runs what the tap posted (ButterKnife takes no second tap before that). */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view showing text in the newest dialog. */
    private static void clickInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that has closed fails here first, and the text given serves as the message if
        // no view shows it.
        assertTrue(d.isShowing());
        View v = find(d.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        click(v);
    }

    private static View find(View v, String text) {
        // Returns the first match in depth-first child order, the root itself included, or null
        // when nothing shows exactly that text.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Also checks the root first, so a view of the type asked for is returned as it is, not
        // searched within.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    private int commands(String type) {
        int n = 0;
        // Counts the commands of one type queued for the pen, so a test can check that a tap
        // queued exactly one command, or none.
        for (State.Command c : srv.commandsFor(PEN)) if (c.type.equals(type)) n++;
        return n;
    }

    @Test
    public void j26RecordCommandReachesThePenAndItsRecordingsAreListedByPage() {
        login("13800000081", "abc123");
        MonitorActivity screen = open(MonitorActivity.class, intent(MonitorActivity.class));
        RecyclerView list = screen.findViewById(R.id.vso_recyclerView);
        // The first load shows the success toast with an empty list, since no recording exists
        // yet.
        waitFor(() -> "success".equals(toast()));
        assertEquals(0, list.getAdapter().getItemCount());

        click(screen.findViewById(R.id.vso_btn));
        // The tap only queues a monitor command for the pen; the recordings arrive through the
        // stub.
        waitFor(() -> "发送成功".equals(toast()));
        assertEquals(1, commands("monitor"));

        State.Recording last = null;
        // Durations run from 5 to 25 s, so the last of the 21 recordings, the newest, is 25 s.
        for (int i = 0; i < 21; i++) last = srv.penUploadsRecording(PEN, new byte[]{1, 2, 3}, 5 + i);
        View spring = screen.findViewById(R.id.vso_springView);
        // Pulling down refreshes and loads the first page of 20, with the newest recording at row
        // 0.
        TestKit.drag(spring, 600);
        waitFor(() -> list.getAdapter().getItemCount() == 20 && list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(last.createtime, ((TextView) row.findViewById(R.id.item_monitor_time)).getText().toString());
        assertEquals("25s", ((TextView) row.findViewById(R.id.item_monitor_duration)).getText().toString());
        row.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vso_video_layout).getVisibility());
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.vso_video_view));
        assertEquals(last.url, video.getVideoPath());
        // Robolectric never prepares the video, so the test calls the prepared listener itself,
        // after which playback is expected to start.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        click(screen.findViewById(R.id.vso_video_close));
        assertEquals(View.GONE, screen.findViewById(R.id.vso_video_layout).getVisibility());
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        // Makes the stub fail the history call so the load-more drag fails; the wait only checks
        // that the list springs back to a zero offset.
        srv.failing = "monitorHistoryData";
        TestKit.drag(spring, -600);
        waitFor(() -> list.getTranslationY() == 0);
        srv.failing = null;
        // Once the failure is cleared, the same drag loads the 21st recording.
        TestKit.drag(spring, -600);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
    }

    @Test
    public void j27AdminResetsThePenAndAMemberIsRefused() {
        login("13800000081", "abc123");
        RecoverSetActivity screen = open(RecoverSetActivity.class, intent(RecoverSetActivity.class));
        click(screen.findViewById(R.id.recover_btn));
        waitFor(() -> "发送成功".equals(toast()));
        assertEquals(1, commands("recover"));

        srv.bind(member, PEN, false);
        login("13800000082", "abc123");
        screen = open(RecoverSetActivity.class, intent(RecoverSetActivity.class));
        click(screen.findViewById(R.id.recover_btn));
        // A member's attempt is refused by the server, the toast shows that reason, and the
        // command count stays at 1.
        waitFor(() -> toast().startsWith("恢复结果："));
        assertEquals("恢复结果：只有管理员可以恢复出厂设置", toast());
        assertEquals(1, commands("recover"));
    }

    /** The version info as the main screen fetches it for the drawer's upgrade item. */
    private VersionInfoResponseModel versionInfo(String userid) throws Exception {
        // Posts the user id as JSON to checkVersionInfo and parses the reply with Gson into the
        // model the upgrade screen expects in its fu_data extra.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "{\"userid\":\"" + userid + "\"}");
        String json = new OkHttpClient().newCall(new Request.Builder().url(srv.baseUrl() + "checkVersionInfo").post(body).build())
                .execute().body().string();
        return new Gson().fromJson(json, VersionInfoResponseModel.class);
    }

    @Test
    public void j28UpgradeShowsTheNewFirmwareAndSendsTheCommand() throws Exception {
        login("13800000081", "abc123");
        FirmwareUpgradeActivity screen = open(FirmwareUpgradeActivity.class,
                intent(FirmwareUpgradeActivity.class).putExtra("fu_data", versionInfo(admin)));
        List<String> shown = texts(screen.getWindow().getDecorView());
        // The collected texts go into the failure message so a wrong version label can be seen.
        assertTrue(shown.toString(), shown.contains("当前版本：V1.0.0") && shown.contains("最新版本：V1.1.0"));
        click(screen.findViewById(R.id.fu_update_btn));
        // The screen finishes with UPDATE_RESULT_CODE and update_result true, and the queued
        // command names the new version.
        waitFor(screen::isFinishing);
        assertEquals(FirmwareUpgradeActivity.UPDATE_RESULT_CODE, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("update_result", false));
        assertEquals(1, commands("upgrade"));
        assertEquals("V1.1.0", srv.commandsFor(PEN).get(0).args.get("version"));

        // Once the pen runs the latest firmware, the same info hides the update button.
        srv.pen(PEN).firmware = "V1.1.0";
        screen = open(FirmwareUpgradeActivity.class, intent(FirmwareUpgradeActivity.class).putExtra("fu_data", versionInfo(admin)));
        assertEquals(View.GONE, screen.findViewById(R.id.fu_update_btn).getVisibility());
    }

    @Test
    public void j29QrCodeCarriesThePenCodeAndTheAdminHandsOverThenUnbinds() throws Exception {
        srv.bind(member, PEN, false);
        login("13800000081", "abc123");
        DeviceQRCodeActivity screen = open(DeviceQRCodeActivity.class, intent(DeviceQRCodeActivity.class).putExtra("pcode", PEN));
        // 300 ms of looper time lets the screen set the QR bitmap before its pixels are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing decodes the image from the pixels, so the test checks what the code encodes, not
        // just the label under it.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)));
        assertEquals(PEN, new QRCodeReader().decode(image).getText());
        assertEquals(PEN, ((TextView) screen.findViewById(R.id.pcode)).getText().toString());

        click(screen.findViewById(R.id.unbind_bt));
        clickInDialog("确定");
        // With another member bound, confirming makes the admin pick a new admin from a list
        // dialog before the unbinding goes through.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class) != null);
        ListView members = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(1, members.getAdapter().getCount());
        // The one member is picked, so the server makes that member admin and drops the old admin
        // from the pen.
        members.performItemClick(members.getAdapter().getView(0, null, members), 0, 0);
        assertEquals(MainUIActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("解绑成功", toast());
        assertEquals(member, srv.pen(PEN).admin);
        assertFalse(srv.pen(PEN).members.containsKey(admin));
        // With no pen left, logging in again leads to FirstBindActivity.
        assertEquals(FirstBindActivity.class.getName(), login("13800000081", "abc123").getComponent().getClassName());
    }

    @Test
    public void j29UnbindLeavesThePenShownNotTheCurrentOne() {
        // The shown pen is PEN80002, not the one in use; it has no other member, so confirming
        // goes to the main screen with no hand-over list.
        srv.bind(admin, "PEN80002", true);
        login("13800000081", "abc123");
        DeviceQRCodeActivity screen = open(DeviceQRCodeActivity.class, intent(DeviceQRCodeActivity.class).putExtra("pcode", "PEN80002"));
        click(screen.findViewById(R.id.unbind_bt));
        clickInDialog("确定");
        assertEquals(MainUIActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(srv.pen("PEN80002").members.containsKey(admin));
        assertTrue(srv.pen(PEN).members.containsKey(admin));
    }

    /** The member screen as the QR screen opens it (title icon), with the QR screen's intent. */
    private UserManageActivity openMembers(int members) {
        DeviceQRCodeActivity qr = open(DeviceQRCodeActivity.class, intent(DeviceQRCodeActivity.class).putExtra("pcode", PEN));
        // Taps the title icon and opens the screen with the intent the QR screen started, so its
        // extras are the ones the QR screen passes.
        click(qr.findViewById(R.id.lt_main_title_right_Img));
        Intent next = nextStarted();
        assertEquals(UserManageActivity.class.getName(), next.getComponent().getClassName());
        UserManageActivity screen = open(UserManageActivity.class, next);
        ListView list = screen.findViewById(R.id.user_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == members);
        return screen;
    }

    private static void select(ListView list, int row) {
        // Passes the row for both position and id, and builds the row view with a null
        // convertView.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void j30AdminTransfersAdminAndAMemberHasNoControls() {
        srv.bind(member, PEN, false);
        login("13800000082", "abc123");
        UserManageActivity screen = openMembers(2);
        // A member sees no transfer button and cannot select the other row.
        assertEquals(View.GONE, screen.findViewById(R.id.turn_admin_bt).getVisibility());
        assertFalse(((ListView) screen.findViewById(R.id.user_list)).getAdapter().isEnabled(1));

        login("13800000081", "abc123");
        screen = openMembers(2);
        View turn = screen.findViewById(R.id.turn_admin_bt);
        assertEquals(View.VISIBLE, turn.getVisibility());
        click(turn);
        // Without a selection the tap only asks the user to pick a member first.
        assertEquals("请先选择一个家庭成员", toast());
        select(screen.findViewById(R.id.user_list), 1);
        click(turn);
        waitFor(() -> "转让管理员成功".equals(toast()));
        assertEquals(member, srv.pen(PEN).admin);
        // The admin has just given the role away, so the transfer button hides.
        assertEquals(View.GONE, turn.getVisibility());
    }

    @Test
    public void j30TransferByWhoIsNoLongerAdminIsRefused() {
        srv.bind(member, PEN, false);
        login("13800000081", "abc123");
        UserManageActivity screen = openMembers(2);
        // The server's admin changes after the screen has loaded, so the screen still shows the
        // button, and the server refuses the transfer.
        srv.pen(PEN).admin = member;
        select(screen.findViewById(R.id.user_list), 1);
        click(screen.findViewById(R.id.turn_admin_bt));
        waitFor(() -> String.valueOf(toast()).startsWith("转让管理员失败"));
        assertEquals("转让管理员失败 您不是该设备的管理员", toast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.turn_admin_bt).getVisibility());
    }

    @Test
    public void j31AdminRemovesAMemberWhoThenLosesThePen() {
        String aunt = srv.addUser("13800000083", "abc123");
        srv.bind(aunt, PEN, false);
        srv.bind(member, PEN, false);
        login("13800000081", "abc123");
        // Three members: the admin and the two others.
        UserManageActivity screen = openMembers(3);
        ListView list = screen.findViewById(R.id.user_list);
        select(list, 1);
        click(screen.findViewById(R.id.unbind_bt));
        clickInDialog("确定");
        waitFor(() -> "解绑成功".equals(toast()));
        assertEquals(2, list.getAdapter().getCount());
        // After a removal the selection is gone, so another tap first asks for a member to be
        // chosen.
        click(screen.findViewById(R.id.unbind_bt));
        assertEquals("请先选择一个家庭成员", toast());
        select(list, 1);
        click(screen.findViewById(R.id.unbind_bt));
        clickInDialog("确定");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertFalse(srv.pen(PEN).members.containsKey(aunt));
        // Once only the admin remains the remove button hides, and the removed member's last push
        // carries data type 15.
        assertEquals(View.GONE, screen.findViewById(R.id.unbind_bt).getVisibility());
        assertFalse(srv.pen(PEN).members.containsKey(member));
        assertEquals("15", srv.pushesFor(member).get(srv.pushesFor(member).size() - 1).dataType);
        // The removed member has no pen left, so their next login leads to FirstBindActivity.
        assertEquals(FirstBindActivity.class.getName(), login("13800000082", "abc123").getComponent().getClassName());
    }

    @Test
    public void j31MemberIsRemovedFromThePenShownNotTheCurrentOne() {
        srv.bind(member, PEN, false);
        srv.bind(admin, "PEN80002", true);
        srv.bind(member, "PEN80002", false);
        login("13800000081", "abc123");
        // Opens the member screen straight on PEN80002, so the removal must touch only that pen's
        // binding.
        UserManageActivity screen = open(UserManageActivity.class, intent(UserManageActivity.class).putExtra("pcode", "PEN80002"));
        ListView list = screen.findViewById(R.id.user_list);
        select(list, 1);
        click(screen.findViewById(R.id.unbind_bt));
        clickInDialog("确定");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertFalse(srv.pen("PEN80002").members.containsKey(member));
        assertTrue(srv.pen(PEN).members.containsKey(member));
    }

    @Test
    public void j32MyPensAreListedByTheirCodes() {
        srv.bind(admin, "PEN80002", true);
        login("13800000081", "abc123");
        UserDevicesActivity screen = open(UserDevicesActivity.class, intent(UserDevicesActivity.class));
        ListView list = screen.findViewById(R.id.device_list);
        waitFor(() -> list.getAdapter() != null);
        List<String> codes = new ArrayList<>();
        // Gathers the visible texts of every row in adapter order; each row is expected to show
        // just its pen code.
        for (int i = 0; i < list.getAdapter().getCount(); i++) codes.addAll(texts(list.getAdapter().getView(i, null, list)));
        assertEquals("[PEN80001, PEN80002]", codes.toString());
    }

    @Test
    public void j33ChildProfileIsSavedAndShownAgain() throws Exception {
        login("13800000081", "abc123");
        // The profile screen reads isAdmin as a string; 1 enables editing, 0 disables it as the
        // member test shows.
        Intent start = intent(BabyInfoActivity.class).putExtra("isAdmin", "1");
        BabyInfoActivity screen = open(BabyInfoActivity.class, start);
        State.User u = srv.user(admin);

        click(screen.findViewById(R.id.line1));
        Intent edit = nextStarted();
        PersonalInformationEditActivity editor = open(PersonalInformationEditActivity.class, edit);
        ((EditText) editor.findViewById(R.id.name_edit)).setText("小明");
        click(editor.findViewById(R.id.confirm_button));
        // The editor ends with result code 200, and its result intent is handed back to the
        // profile screen by hand since Robolectric does not deliver it.
        assertEquals(200, shadowOf(editor).getResultCode());
        shadowOf(screen).receiveResult(edit, 200, shadowOf(editor).getResultIntent());
        waitFor(() -> "小明".equals(u.childName));

        click(screen.findViewById(R.id.line2));
        // Choosing radio_woman stores childSex 1 on the server.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.radio_woman));
        waitFor(() -> u.childSex == 1);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        click(screen.findViewById(R.id.line3));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH),
                tomorrow.get(Calendar.DAY_OF_MONTH));
        click(picker.findViewById(R.id.btn_makesure));
        assertEquals("生日不能晚于今天", toast());
        click(screen.findViewById(R.id.line3));
        picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(2016, 4, 20);
        click(picker.findViewById(R.id.btn_makesure));
        waitFor(() -> "2016-05-20".equals(u.childBirthday));

        Dialog before = ShadowDialog.getLatestDialog();
        // Taps line4 again on each poll until a dialog other than the last one shows, since one
        // tap may not open it at once.
        waitFor(() -> {
            if (ShadowDialog.getLatestDialog() != before) return true;
            click(screen.findViewById(R.id.line4));
            return false;
        });
        NumberPicker grades = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class);
        // Value 2 picks the third entry, which the server stores as 三年级.
        grades.setValue(2);
        clickInDialog("确定");
        waitFor(() -> "三年级".equals(u.childGrade));

        click(screen.findViewById(R.id.default_icon));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(popup.findViewById(R.id.SelectImage_Button));
        // The popup's select-image button starts a gallery intent; the test answers it with a file
        // URI to an 8x8 PNG it writes itself.
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        File png = File.createTempFile("child", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The gallery result leads the screen to start ClipImageActivity; its result gives the
        // image path under PictureUtil.RESULT_PATH, and the upload follows.
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClipImageActivity.class.getName(), crop.getComponent().getClassName());
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(PictureUtil.RESULT_PATH, png.getPath()));
        waitFor(() -> ShadowToast.showedToast("头像设置成功"));
        assertNotNull(srv.file(u.childImg));

        // A new profile screen with the same intent must show every saved field, loaded from the
        // server.
        BabyInfoActivity shown = open(BabyInfoActivity.class, start);
        waitFor(() -> "小明".equals(((TextView) shown.findViewById(R.id.show_name_tv)).getText().toString()));
        assertEquals("女", ((TextView) shown.findViewById(R.id.show_sex_tv)).getText().toString());
        assertEquals("2016-05-20", ((TextView) shown.findViewById(R.id.show_birthday_tv)).getText().toString());
        assertEquals("三年级", ((TextView) shown.findViewById(R.id.show_grade_tv)).getText().toString());

        click(shown.findViewById(R.id.line2));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.radio_man));
        waitFor(() -> "修改成功".equals(toast()));
        // After only the sex changes, reopening must show the new sex and the grade saved before.
        BabyInfoActivity again = open(BabyInfoActivity.class, start);
        waitFor(() -> "男".equals(((TextView) again.findViewById(R.id.show_sex_tv)).getText().toString()));
        assertEquals("三年级", ((TextView) again.findViewById(R.id.show_grade_tv)).getText().toString());
    }

    @Test
    public void j33AMemberCannotEditTheProfile() {
        srv.bind(member, PEN, false);
        login("13800000082", "abc123");
        BabyInfoActivity screen = open(BabyInfoActivity.class, intent(BabyInfoActivity.class).putExtra("isAdmin", "0"));
        // With isAdmin 0 all four field rows and the avatar are disabled.
        for (int id : new int[]{R.id.line1, R.id.line2, R.id.line3, R.id.line4, R.id.default_icon}) {
            assertFalse(screen.findViewById(id).isEnabled());
        }
    }

    @Test
    public void j34FootprintListsTheDaysAndBooksOrShowsTheTip() {
        login("13800000081", "abc123");
        StudyTrackActivity empty = open(StudyTrackActivity.class, intent(StudyTrackActivity.class));
        // With no reading data the tip shows instead of the list.
        waitFor(() -> empty.findViewById(R.id.study_track_no_data_tips_LL).getVisibility() == View.VISIBLE);

        srv.penReads(PEN, "2024-03-08", "语文一年级上册", "15分钟");
        srv.penReads(PEN, "2024-03-08", "英语绘本", "8分钟");
        srv.penReads(PEN, "2024-03-09", "唐诗三百首", "20分钟");
        // A read on another pen must not appear in this pen's footprint.
        srv.penReads("PEN80009", "2024-03-09", "别的笔", "5分钟");
        StudyTrackActivity screen = open(StudyTrackActivity.class, intent(StudyTrackActivity.class));
        // find returns the root if it is itself a RecyclerView, so this works whether or not the
        // list is wrapped.
        RecyclerView days = find(screen.findViewById(R.id.study_track_recycler), RecyclerView.class);
        // Two child rows, one per date, so both books read on 2024-03-08 are grouped under one
        // day.
        waitFor(() -> days.getAdapter() != null && days.getChildCount() == 2);
        List<String> shown = texts(days);
        assertEquals(View.GONE, screen.findViewById(R.id.study_track_no_data_tips_LL).getVisibility());
        // Each day shows month-day and weekday labels along with each book and its time.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("3月9日", "星期六", "唐诗三百首", "20分钟",
                "3月8日", "星期五", "语文一年级上册", "英语绘本")));
        assertFalse(shown.contains("别的笔"));
    }
}

/*
 * Drives the account and settings screens under Robolectric against a StubServer. Each test calls
 * freshServer, opens screens with open, and follows them through the intents nextStarted returns.
 * It checks what the user would see, such as toasts, dialogs and field text, together with the
 * server's record and SharedPref values. Results that depend on server replies are awaited with
 * waitFor conditions instead of being read at once. The private helpers fill fields, click and
 * wait for a given toast, and they combine into the register, reset and password flows.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.dortevio.upen.tools.AccountManager;
import com.dortevio.upen.utils.CommonViewUtils;
import com.dortevio.upen.utils.PictureUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** Issue 5: account and settings jobs (J04, J05, J07–J14) through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The one mobile number that every test registers or logs in with; each test begins by calling
     * freshServer.
     */
    private static final String MOBILE = "13800000001";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Expected toasts come from the app's own resources, so the assertions follow its wording.
     */
    private static String str(int id) {
        return app().getString(id);
    }

    /**
     * Fills a field directly, without key events; the id must name an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks and waits for the toast the user then sees. */
    private static void clickFor(Activity a, int id, String toast) {
        // Cleared first, so an older toast with the same text cannot satisfy the wait.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static <T extends Activity> T openNext(Class<T> type) {
        // Checks the target class of the intent the last click started, then opens the screen with
        // that same intent so its extras reach it.
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /**
     * Tries a fresh login screen and expects the given refusal toast.
     */
    private static void loginRefused(String mobile, String password, String message) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.login_username, mobile);
        type(login, R.id.login_password, password);
        clickFor(login, R.id.login_button, message);
    }

    private static String waitForCode(StubServer server, String mobile) {
        // The code is read from the stub server's record rather than from a message.
        waitFor(() -> server.smsCodeOf(mobile) != null);
        return server.smsCodeOf(mobile);
    }

    /** A registered user logged in through the login screen; returns the userid. */
    private static String loggedIn(StubServer server, String password) {
        // addUser returns the userid that the server's user lookups take.
        String id = server.addUser(MOBILE, password);
        login(MOBILE, password);
        return id;
    }

    /** Register screen up to the password screen with the code the server sent. */
    private static PasswordSettingActivity passwordSetting(StubServer server, RegisterActivity reg, String mobile) {
        // Happy path only: there are no toast checks, and the code is whatever the server sent to
        // this mobile.
        type(reg, R.id.register_phone, mobile);
        reg.findViewById(R.id.send_button).performClick();
        type(reg, R.id.verification_code, waitForCode(server, mobile));
        reg.findViewById(R.id.nextstep_button).performClick();
        return openNext(PasswordSettingActivity.class);
    }

    /** The password checks shared by the register and reset screens, then a matching pair. */
    private static void passwordChecks(Activity a, int first, int second, int done) {
        // Order matters: each check is reached only once the fields pass the earlier ones.
        clickFor(a, done, str(R.string.password_isempty));
        type(a, first, "abc12");
        // Five characters draw the too-short toast, while the six typed next pass on to the
        // confirm-field check.
        clickFor(a, done, str(R.string.password_tooshort));
        type(a, first, "abc123");
        clickFor(a, done, str(R.string.resetpassword_isempty));
        type(a, second, "abc124");
        clickFor(a, done, str(R.string.password_different));
        // Leaves both fields at a matching abc123 without clicking; the caller's click submits
        // them.
        type(a, second, "abc123");
    }

    @Test
    public void registerWithSmsCodeThenLogIn() {
        StubServer server = freshServer();
        LoginActivity login = open(LoginActivity.class, new Intent());
        // right_tv on the login screen leads to registration.
        login.findViewById(R.id.right_tv).performClick();
        RegisterActivity reg = openNext(RegisterActivity.class);
        // Both buttons refuse an empty phone number.
        clickFor(reg, R.id.send_button, str(R.string.username_isempty));
        clickFor(reg, R.id.nextstep_button, str(R.string.username_isempty));
        type(reg, R.id.register_phone, MOBILE);
        reg.findViewById(R.id.send_button).performClick();
        String code = waitForCode(server, MOBILE);
        // Sending a code is not enough on its own; the code field must be filled.
        clickFor(reg, R.id.nextstep_button, str(R.string.verificationcode_isempty));
        // Builds a wrong code of the same length by changing only the first character: it becomes
        // 2 if it was 1, and 1 otherwise. Example: 4821 becomes 1821.
        type(reg, R.id.verification_code, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        clickFor(reg, R.id.nextstep_button, "验证码错误");
        type(reg, R.id.verification_code, code);
        ((CheckBox) reg.findViewById(R.id.agree_checkBox)).setChecked(false);
        // With the correct code back in place, the unchecked agreement box alone blocks the next
        // step.
        clickFor(reg, R.id.nextstep_button, str(R.string.clauses_tips));
        ((CheckBox) reg.findViewById(R.id.agree_checkBox)).setChecked(true);
        reg.findViewById(R.id.nextstep_button).performClick();
        PasswordSettingActivity ps = openNext(PasswordSettingActivity.class);
        passwordChecks(ps, R.id.set_password, R.id.reset_password, R.id.done_button);
        ps.findViewById(R.id.done_button).performClick();
        // Finishing registration returns to the login screen rather than logging in.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // No password is kept in preferences, yet the server holds the new one.
        assertEquals("", SharedPref.getInstance(app()).getString("password", ""));
        assertEquals("abc123", server.userByMobile(MOBILE).password);
        // login returns the intent it ends with; a good login lands on the personal information
        // screen.
        assertEquals(PersonalInformationActivity.class.getName(), login(MOBILE, "abc123").getComponent().getClassName());

        // the same mobile a second time is refused
        ps = passwordSetting(server, open(RegisterActivity.class, new Intent()), MOBILE);
        // The new password differs, so the unchanged server password below shows that nothing was
        // overwritten.
        type(ps, R.id.set_password, "xyz789");
        type(ps, R.id.reset_password, "xyz789");
        clickFor(ps, R.id.done_button, "该手机号已注册");
        assertEquals("abc123", server.userByMobile(MOBILE).password);
    }

    @Test
    public void resetForgottenPasswordThenLogIn() {
        StubServer server = freshServer();
        // An existing account with a known old password, so the reset is proven when the old
        // password fails.
        server.addUser(MOBILE, "old123");
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.forget_password_tv).performClick();
        ForgetPasswordActivity forget = openNext(ForgetPasswordActivity.class);
        clickFor(forget, R.id.send_button, str(R.string.username_isempty));
        type(forget, R.id.reset_phone, MOBILE);
        forget.findViewById(R.id.send_button).performClick();
        String code = waitForCode(server, MOBILE);
        clickFor(forget, R.id.nextstep_button, str(R.string.verificationcode_isempty));
        type(forget, R.id.verification_code, code);
        forget.findViewById(R.id.nextstep_button).performClick();
        ResetPasswordActivity reset = openNext(ResetPasswordActivity.class);
        passwordChecks(reset, R.id.set_password, R.id.reset_password, R.id.done_button);
        reset.findViewById(R.id.done_button).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", SharedPref.getInstance(app()).getString("password", ""));
        // After the reset the old password is refused, and the abc123 left by passwordChecks
        // works.
        loginRefused(MOBILE, "old123", "密码错误");
        assertEquals(PersonalInformationActivity.class.getName(), login(MOBILE, "abc123").getComponent().getClassName());
    }

    @Test
    public void viewAccountInfoFromSettings() {
        StubServer server = freshServer();
        // The nickname is set on the server record directly, so the screen has to fetch it in
        // order to show it.
        server.user(loggedIn(server, "abc123")).nickname = "小明";
        AppSettingActivity setting = open(AppSettingActivity.class, new Intent());
        setting.findViewById(R.id.personal_info_tv).performClick();
        PersonalInformationActivity info = openNext(PersonalInformationActivity.class);
        TextView name = info.findViewById(R.id.show_name_tv);
        // Awaited, because the name arrives from the server after the screen opens.
        waitFor(() -> "小明".equals(name.getText().toString()));
        assertEquals("小明", ((TextView) info.findViewById(R.id.phone_tv)).getText().toString());
        assertEquals(MOBILE, ((TextView) info.findViewById(R.id.show_phone_tv)).getText().toString());
    }

    @Test
    public void pickCropAndUploadAvatar() throws Exception {
        StubServer server = freshServer();
        String id = loggedIn(server, "abc123");
        PersonalInformationActivity info = open(PersonalInformationActivity.class, new Intent());
        File photo = new File(app().getCacheDir(), "photo.png");
        // A 60 by 40 PNG written with the JVM's ImageIO, since the test runs on the desktop JVM.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
        info.findViewById(R.id.default_icon).performClick();
        // Tapping the avatar opens a popup window; SelectImage_Button is the one that starts the
        // gallery pick.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.SelectImage_Button).performClick();
        ShadowActivity shadow = shadowOf(info);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick as a gallery would, with a file URI.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The pick's result leads the app to start the crop screen, also for a result.
        ShadowActivity.IntentForResult cut = shadow.getNextStartedActivityForResult();
        ClipImageActivity clip = open(ClipImageActivity.class, cut.intent);
        Bitmap square = ((BitmapDrawable) ((ImageView) clip.findViewById(R.id.clip_image)).getDrawable()).getBitmap();
        // The 60 by 40 image gives a 40 by 40 square, the size of its smaller side.
        assertEquals(40, square.getWidth());
        assertEquals(40, square.getHeight());
        clip.findViewById(R.id.confirm_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        ShadowToast.reset();
        // The crop screen's own result is handed back to the info screen, which is then expected
        // to upload and show the success toast.
        shadow.receiveResult(cut.intent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        waitFor(() -> str(R.string.set_account_avatar_success).equals(ShadowToast.getTextOfLatestToast()));
        String url = server.user(id).avatar;
        // The uploaded avatar's URL is stored both on the server record and in SharedPref under
        // accountAvatar.
        assertEquals(url, SharedPref.getInstance(app()).getString("accountAvatar", ""));
        // The URL must actually serve a non-empty file.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        // A newly opened info screen reloads the account, and AccountManager's userimg takes the
        // new URL.
        open(PersonalInformationActivity.class, new Intent());
        waitFor(() -> url.equals(AccountManager.getInstance().userimg));
    }

    @Test
    public void avatarPickedByItsGalleryAddressIsCroppedFromItsFile() throws Exception {
        loggedIn(freshServer(), "abc123");
        PersonalInformationActivity info = open(PersonalInformationActivity.class, new Intent());
        File photo = new File(app().getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The gallery's provider: a row names the picture before its file path.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor rows = new MatrixCursor(new String[]{"_id", "_display_name", "_data"});
                rows.addRow(new Object[]{7, "photo.png", photo.getPath()});
                return rows;
            }
            @Override public String getType(Uri uri) { return "image/png"; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        info.findViewById(R.id.default_icon).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.SelectImage_Button).performClick();
        ShadowActivity shadow = shadowOf(info);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The crop intent carries the file path from the _data column under PictureUtil.PASS_PATH.
        assertEquals(photo.getPath(), shadow.getNextStartedActivityForResult().intent.getStringExtra(PictureUtil.PASS_PATH));
    }

    @Test
    public void editNicknameChecksAndSaves() {
        StubServer server = freshServer();
        String id = loggedIn(server, "abc123");
        // Built through a controller so the screen can be paused and resumed later.
        ActivityController<PersonalInformationActivity> screen = Robolectric.buildActivity(PersonalInformationActivity.class, new Intent()).setup();
        PersonalInformationActivity info = screen.get();
        info.findViewById(R.id.line1).performClick();
        PersonalInformationEditActivity edit = openNext(PersonalInformationEditActivity.class);
        clickFor(edit, R.id.confirm_button, str(R.string.null_content));
        ShadowToast.reset();
        // Latin letters are turned away as they are typed: the hint toast shows and the field is
        // emptied, with no click.
        type(edit, R.id.name_edit, "Tom");
        assertEquals(str(R.string.hint_editName), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) edit.findViewById(R.id.name_edit)).getText().toString());
        // Five characters are typed, and only the first four reach the server.
        type(edit, R.id.name_edit, "张三李四王");
        clickFor(edit, R.id.confirm_button, str(R.string.change_success));
        assertEquals("张三李四", server.user(id).nickname);
        assertTrue(edit.isFinishing());
        // Pausing and resuming is expected to make the info screen show the new nickname.
        screen.pause().resume();
        waitFor(() -> "张三李四".equals(((TextView) info.findViewById(R.id.show_name_tv)).getText().toString()));
    }

    @Test
    public void changePasswordChecksAndServerRefusal() {
        StubServer server = freshServer();
        loggedIn(server, "old123");
        PersonalInformationActivity info = open(PersonalInformationActivity.class, new Intent());
        info.findViewById(R.id.line3).performClick();
        ChangePasswordActivity change = openNext(ChangePasswordActivity.class);
        // With every field empty, the old password is the first thing checked.
        clickFor(change, R.id.confirm_button, str(R.string.hint_oldpass));
        type(change, R.id.oldpass_edit, "bad123");
        // The new-password checks run with a wrong old password in place, so the server refuses
        // only after they pass.
        passwordChecks(change, R.id.newpass_edit, R.id.newpass_reedit, R.id.confirm_button);
        clickFor(change, R.id.confirm_button, "原密码错误");
        type(change, R.id.oldpass_edit, "old123");
        clickFor(change, R.id.confirm_button, str(R.string.changePass_success));
        // A successful change leaves no password in preferences.
        assertEquals("", SharedPref.getInstance(app()).getString("password", ""));
        assertEquals("abc123", server.userByMobile(MOBILE).password);
        loginRefused(MOBILE, "old123", "密码错误");
        assertNotNull(login(MOBILE, "abc123"));
    }

    @Test
    public void cancelAccountThenLoginRefused() {
        StubServer server = freshServer();
        loggedIn(server, "abc123");
        PersonalInformationActivity info = open(PersonalInformationActivity.class, new Intent());
        info.findViewById(R.id.btn_cancellation).performClick();
        // The dialog is read from a static field rather than through ShadowDialog.
        AlertDialog dialog = (AlertDialog) CommonViewUtils.cancelationDialog;
        assertTrue(dialog.isShowing());
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The empty-password toast is checked straight away, with no wait.
        assertEquals(str(R.string.password_isempty), ShadowToast.getTextOfLatestToast());
        EditText password = dialog.findViewById(R.id.cancellation_password_edit);
        password.setText("wrong1");
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused password leaves the dialog open for another try.
        assertTrue(dialog.isShowing());
        password.setText("abc123");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Cancelling deletes the server record, and a later login then draws the server's refusal
        // toast for that number.
        assertNull(server.userByMobile(MOBILE));
        loginRefused(MOBILE, "abc123", "该手机号未注册");
    }

    @Test
    public void signOutEndsAutoLogin() {
        StubServer server = freshServer();
        server.addUser(MOBILE, "abc123");
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((CheckBox) login.findViewById(R.id.remember_password_checkbox)).setChecked(true);
        // With remember-password checked above, a good login is expected to store loginSuccess as
        // true.
        type(login, R.id.login_username, MOBILE);
        type(login, R.id.login_password, "abc123");
        login.findViewById(R.id.login_button).performClick();
        // Consumes the intent the login started, so the next call to nextStarted sees the sign-out
        // intent.
        nextStarted();
        SharedPref sp = SharedPref.getInstance(app());
        assertTrue(sp.getBoolean("loginSuccess", false));
        open(AppSettingActivity.class, new Intent()).findViewById(R.id.signout_tv).performClick();
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Sign-out restarts the login screen with FLAG_ACTIVITY_CLEAR_TASK, so no earlier screen
        // stays behind it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The read defaults to true, so this false must have been stored.
        assertFalse(sp.getBoolean("loginSuccess", true));
        // The mobile stays filled in on the login screen after sign-out.
        assertEquals(MOBILE, ((EditText) open(LoginActivity.class, next).findViewById(R.id.login_username)).getText().toString());
        sp.putBoolean("isNeedReadContract", false);
        // With loginSuccess false, the launcher is expected to go to the login screen rather than
        // past it.
        open(LauncherActivity.class, new Intent());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void checkForUpdateBothWays() throws Exception {
        freshServer();
        AppSettingActivity setting = open(AppSettingActivity.class, new Intent());
        // null means no newer version is on offer.
        BDAutoUpdateSDK.setLatest(null);
        clickFor(setting, R.id.app_upgrade_tv, "已是最新版本");

        File apk = new File(app().getCacheDir(), "upen-2.0.apk");
        // 300000 zero bytes; only the file's length is compared later, not its content.
        Files.write(apk.toPath(), new byte[300000]);
        BDAutoUpdateSDK.setLatest(new AppUpdateInfo(2, "2.0", apk.toURI().toString(), apk.length(), "修复问题", 0));
        // The finally block resets the offered version so later tests see none.
        try {
            setting.findViewById(R.id.app_upgrade_tv).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("发现新版本", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            // The dialog also has a negative button, which is left unpressed.
            assertNotNull(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
            // The neutral button starts the download; notification 1 must show while it runs and
            // be gone once the install intent starts.
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
            assertNotNull(shadowOf(nm).getNotification(1));
            Intent[] install = new Intent[1];
            // A one-element array lets the lambda store the intent it found.
            waitFor(() -> (install[0] = shadowOf(app()).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            // The installer receives a file as long as the offered one.
            assertEquals(apk.length(), new File(install[0].getData().getPath()).length());
            assertNull(shadowOf(nm).getNotification(1));
            // The offered version name is stored in SharedPref.
            assertEquals("2.0", SharedPref.getInstance(app()).getString("VersionName", ""));
        } finally {
            BDAutoUpdateSDK.setLatest(null);
        }
    }

    @Test
    public void agreementAndAboutFromSettings() {
        freshServer();
        AppSettingActivity setting = open(AppSettingActivity.class, new Intent());
        setting.findViewById(R.id.clauses_tv).performClick();
        Intent clauses = nextStarted();
        assertEquals(ClausesActivity.class.getName(), clauses.getComponent().getClassName());
        // No clause URL extra is passed, and the clauses screen must still stay open without it.
        assertFalse(clauses.hasExtra("keyClauseUrl"));
        assertFalse(open(ClausesActivity.class, clauses).isFinishing());
        setting.findViewById(R.id.about_tv).performClick();
        AboutActivity about = openNext(AboutActivity.class);
        // The about text is the about_version string filled with 1.0.
        assertEquals(app().getString(R.string.about_version, "1.0"), ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
    }
}

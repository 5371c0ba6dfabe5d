/*
 * Tests the app's start-up paths in Robolectric against a stub server: the launcher's contract
 * dialog, auto-login from saved settings, manual login, the first-login profile, the main screen's
 * drawer and entries, and the banner. Server state (users, pen bindings, pen details, a failing
 * call) is arranged first. Settings are written through SharedPref before LauncherActivity is
 * built. The tests mostly check the intent the action started. They open that screen with
 * TestKit.open only when its contents matter, and fetch stub-server pages over HTTP to check what
 * a link points at.
 */
package com.dortevio.upen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.upen.model.VersionInfoResponseModel;
import com.dortevio.upen.resourcedomand.ResourceBDAndZCActivity;
import com.dortevio.upen.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import cn.droidlover.xdroidbase.cache.SharedPref;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

/** Issue 4: agreement, auto-login, login, first login, main screen, banner — from their real starts. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Credentials for the user created in setUp and passed to every login in these tests.
     */
    private static final String MOBILE = "13800000001", PASSWORD = "abc123";
    private StubServer server;
    private SharedPref sp;
    private String userid;

    @Before
    public void setUp() {
        server = TestKit.freshServer();
        sp = SharedPref.getInstance(RuntimeEnvironment.getApplication());
        // Every test starts with this user; until knownUser runs, the server treats its next login
        // as the first (j02 and j06 depend on that).
        userid = server.addUser(MOBILE, PASSWORD);
    }

    /**
     * Clears the server's first-login flag so a login goes past the profile screen to the
     * pen-dependent screens.
     */
    private void knownUser() {
        server.user(userid).firstLogin = false;
    }

    /** What a previous login with "remember password" left in the settings. */
    private Intent autoLogin() {
        // Marks the contract as read so the launcher shows no dialog; together with the remembered
        // credentials this makes the launcher log in by itself, and the intent it starts is
        // returned.
        sp.putBoolean("isNeedReadContract", false);
        sp.putBoolean("isRememberPassword", true);
        sp.putBoolean("loginSuccess", true);
        sp.putString("mobile", MOBILE);
        sp.putString("password", PASSWORD);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        return TestKit.nextStarted();
    }

    /**
     * Fetches a page body synchronously over HTTP, used to confirm the stub server serves what a
     * link names.
     */
    private static String page(String url) throws IOException {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void j01_freshInstallShowsContract_agreeGoesToLogin() {
        // With no saved settings the contract dialog shows; agreeing stores isNeedReadContract as
        // false (read with a default of true), starts login and finishes the launcher.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_contractdialog_content)).getText().toString().contains("《隐私保护引导》"));
        dialog.findViewById(R.id.btn_contractdialog_agree).performClick();
        assertFalse(sp.getBoolean("isNeedReadContract", true));
        assertScreen(LoginActivity.class, TestKit.nextStarted());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void j01_rejectClosesTheApp() {
        // Rejecting finishes the launcher without starting anything and writes no flag, so the
        // read falls back to its default of true.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_contractdialog_reject).performClick();
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(sp.getBoolean("isNeedReadContract", true));
    }

    @Test
    public void j01_linksOpenTheAgreementAndPrivacyPages() throws IOException {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_contractdialog_content);
        Spanned text = (Spanned) content.getText();
        String[] titles = {"用户协议", "隐私保护引导"};
        String[] clauses = {ClausesActivity.CLAUSE_SERVICE, ClausesActivity.CLAUSE_PRIVATE};
        // The dialog text must hold exactly two links, user agreement then privacy; each starts
        // ClausesActivity whose WebView loads baseUrl plus the clause, and that page must contain
        // the matching title.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            links[i].onClick(content);
            Intent intent = TestKit.nextStarted();
            assertScreen(ClausesActivity.class, intent);
            assertEquals(clauses[i], intent.getStringExtra("keyClauseUrl"));
            ClausesActivity page = TestKit.open(ClausesActivity.class, intent);
            String url = shadowOf((WebView) page.findViewById(R.id.clauses_webview)).getLastLoadedUrl();
            assertEquals(server.baseUrl() + clauses[i], url);
            assertTrue(page(url).contains(titles[i]));
        }
    }

    @Test
    public void j02_autoLoginFirstTime_opensFirstLoginProfile() {
        // The user still has firstLogin set, so auto-login opens the profile screen with the title
        // "FirstLogin".
        Intent next = autoLogin();
        assertScreen(PersonalInformationActivity.class, next);
        assertEquals("FirstLogin", next.getStringExtra("title"));
    }

    @Test
    public void j02_autoLoginWithPens_opensMainScreen() {
        knownUser();
        server.bind(userid, "PEN001", true);
        Intent next = autoLogin();
        assertScreen(MainUIActivity.class, next);
        // The main screen is started with the "mark" extra set to true.
        assertTrue(next.getBooleanExtra("mark", false));
    }

    @Test
    public void j02_autoLoginWithoutPens_opensFirstBind() {
        knownUser();
        Intent next = autoLogin();
        assertScreen(FirstBindActivity.class, next);
        // With no pen bound, auto-login goes to the first-bind screen and tags it as coming from
        // the launcher.
        assertEquals(FirstBindActivity.FROM_LAUNCHER, next.getStringExtra(FirstBindActivity.KEY_FROM));
    }

    @Test
    public void j02_autoLoginPenListFails_opensLogin() {
        knownUser();
        // If the pen list call fails, auto-login falls back to the login screen.
        server.failing = "getDeviceList";
        assertScreen(LoginActivity.class, autoLogin());
    }

    @Test
    public void j02_sessionEndedElsewhere_autoLoginOpensTheMainScreenOnce() throws IOException {
        knownUser();
        server.bind(userid, "PEN001", true);
        // After this login, a direct POST logs the same account in from another device id, which
        // the test name says ends this session.
        assertScreen(MainUIActivity.class, TestKit.login(MOBILE, PASSWORD));
        // the same account logs in on another phone
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "getLoginData")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"mobile\":\"" + MOBILE + "\",\"password\":\""
                        + PASSWORD + "\",\"appdevno\":\"other-phone\"}")).build()).execute().close();
        // Auto-login must still open the main screen; idling the main looper runs pending work,
        // and every intent started after that must have no component, so no further screen opens.
        assertScreen(MainUIActivity.class, autoLogin());
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }
    }

    @Test
    public void j03_loginWithPens_opensMainScreen() {
        knownUser();
        server.bind(userid, "PEN001", true);
        assertScreen(MainUIActivity.class, TestKit.login(MOBILE, PASSWORD));
        // A successful login stores the user id and bound pen code in settings and puts the
        // server's api token into AccountManager.
        assertEquals(userid, sp.getString("userid", ""));
        assertEquals("PEN001", sp.getString("pcode", ""));
        assertEquals(server.user(userid).apiToken, com.dortevio.upen.tools.AccountManager.getInstance().getApiToken());
    }

    @Test
    public void j03_emptyFieldsToast_wrongPasswordShowsServerMessage() {
        // Field checks run before any request: an empty username, then an empty password, each
        // give their own toast. The wrong password needs a server round trip, so its message is
        // waited for, and the screen stays open.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.username_isempty), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_username)).setText(MOBILE);
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.password_isempty), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong1");
        login.findViewById(R.id.login_button).performClick();
        TestKit.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void j06_firstLoginProfile_continueOpensMainScreen() {
        // firstLogin is still set here, so login opens the profile. The server has cleared the
        // flag by then, and the visible signout_button acts as the way on to the main screen.
        server.bind(userid, "PEN001", true);
        Intent first = TestKit.login(MOBILE, PASSWORD);
        assertScreen(PersonalInformationActivity.class, first);
        assertFalse(server.user(userid).firstLogin);
        PersonalInformationActivity profile = TestKit.open(PersonalInformationActivity.class, first);
        View next = profile.findViewById(R.id.signout_button);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        assertScreen(MainUIActivity.class, TestKit.nextStarted());
    }

    /** Runs the drawer's slide to its end (the host draws no frames, which would drive it). */
    private static void settle(DrawerLayout drawer) {
        // 50 steps of 20 ms advance the clock by 1 s, with computeScroll after each step to move
        // the drawer's scroller.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    /**
     * PEN001 is bound with true and is current, with nickname and battery 45. PEN002 belongs to a
     * second user and is bound to this user with false. j15 shows the menu has 6 entries on PEN001
     * and 5 after switching. The wait ensures the battery and menu have loaded.
     */
    private MainUIActivity mainScreen() {
        knownUser();
        server.bind(userid, "PEN001", true);
        server.pen("PEN001").nickname = "大宝的笔";
        server.pen("PEN001").battery = 45;
        String other = server.addUser("13800000002", PASSWORD);
        server.bind(other, "PEN002", true);
        server.bind(userid, "PEN002", false);
        server.pen("PEN002").nickname = "二宝的笔";
        final MainUIActivity ui = TestKit.open(MainUIActivity.class, TestKit.login(MOBILE, PASSWORD));
        TestKit.waitFor(() -> ui.mBatteryView.getPower() == 45 && ui.settingList.getAdapter().getCount() > 0);
        return ui;
    }

    @Test
    public void j15_drawerListsPens_switchingMakesItCurrentOnServer() {
        // A stored message for PEN001 is what makes the unread dot appear.
        server.addMessage(userid, "PEN001", "低电提醒", "电量低于20%");
        final MainUIActivity ui = mainScreen();
        TestKit.waitFor(() -> ui.unreadMessageDot.getVisibility() == View.VISIBLE);
        opens(MessageListActivity.class, () -> ui.unreadMessageDot.performClick());
        // The head image opens the drawer; it lists both pens by nickname in bind order, and only
        // the first row, the current pen, shows the choice line.
        ui.imgHead.performClick();
        settle(ui.mDrawerLayout);
        TestKit.waitFor(() -> ui.mDrawerLayout.isDrawerOpen(GravityCompat.START) && ui.deviceList.getChildCount() == 2);
        assertEquals(6, ui.settingList.getAdapter().getCount());
        View pen2 = null;
        for (int i = 0; i < 2; i++) {
            View row = ui.deviceList.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.device_name_drawer)).getText().toString();
            assertEquals(i == 0 ? "大宝的笔" : "二宝的笔", name);
            assertEquals(i == 0, row.findViewById(R.id.device_choose_line).getVisibility() == View.VISIBLE);
            if (i == 1) pen2 = row;
        }
        // Choosing PEN002 must make it current on the server and in settings, shrink the menu to 5
        // entries, move the choice line to row 1, and close the drawer once its slide settles.
        pen2.performClick();
        TestKit.waitFor(() -> "PEN002".equals(server.user(userid).pcode) && ui.settingList.getAdapter().getCount() == 5
                && ui.deviceList.getChildAt(1).findViewById(R.id.device_choose_line).getVisibility() == View.VISIBLE);
        assertEquals("PEN002", sp.getString("pcode", ""));
        settle(ui.mDrawerLayout);
        assertFalse(ui.mDrawerLayout.isDrawerOpen(GravityCompat.START));
    }

    /**
     * Runs the click, checks the started screen, and returns its intent for checks on extras.
     */
    private Intent opens(Class<?> screen, Runnable click) {
        click.run();
        Intent next = TestKit.nextStarted();
        assertScreen(screen, next);
        return next;
    }

    @Test
    public void j15_entriesOpenTheirScreens() {
        final MainUIActivity ui = mainScreen();
        final ListView menu = ui.settingList;
        Class<?>[] items = {BabyInfoActivity.class, WifiConfigureActivity.class, StudyTrackActivity.class,
                DeviceQRCodeActivity.class, FirmwareUpgradeActivity.class, RecoverSetActivity.class};
        // Entry 4 (firmware upgrade) shows its red dot once the firmware check answers, so the
        // test waits for it before clicking through all six entries in order.
        TestKit.waitFor(() -> menu.getAdapter().getView(4, null, menu).findViewById(R.id.left_drawer_reddot).getVisibility() == View.VISIBLE);
        Intent[] menuNext = new Intent[6];
        for (int i = 0; i < 6; i++) {
            final int position = i;
            menuNext[i] = opens(items[i], () -> menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position));
        }
        assertEquals("1", menuNext[0].getStringExtra("isAdmin"));
        assertEquals("wifi_setting", menuNext[1].getStringExtra("intent_type"));
        assertEquals("PEN001", menuNext[3].getStringExtra("pcode"));
        // The firmware entry passes the check result: an update is needed and v8711 equals the
        // pen's firmware on the server.
        VersionInfoResponseModel fu = (VersionInfoResponseModel) menuNext[4].getSerializableExtra("fu_data");
        assertTrue(fu.IsNeedUpdate);
        assertEquals(server.pen("PEN001").firmware, fu.data.v8711);
        opens(AppSettingActivity.class, () -> ui.appSetting.performClick());
        opens(SyncLearningActivity.class, () -> ui.findViewById(R.id.morn_even_listening_tv).performClick());
        opens(MonitorActivity.class, () -> ui.findViewById(R.id.record_monitor_tv).performClick());
        assertEquals("PEN001", opens(WetalkerActivity.class, () -> ui.findViewById(R.id.wechat_tv).performClick()).getStringExtra("pcode"));
        assertEquals(FirstBindActivity.FROM_MAINUI, opens(FirstBindActivity.class,
                () -> ui.findViewById(R.id.add_device_icon).performClick()).getStringExtra(FirstBindActivity.KEY_FROM));
        opens(BLSetStep1Activity.class, () -> ui.bluetoothView.performClick());
        assertEquals("资源点播", opens(ResourceBDAndZCActivity.class, () -> ui.resourceDemand.performClick()).getStringExtra(Constant.KEY_TITLE));
        // The textbook strip holds one book, which opens the book list with book id "301" and the
        // textbook sort type.
        TestKit.waitFor(() -> ui.textBookDownLoadContent.getChildCount() == 1);
        Intent books = opens(BookListActivity.class, () -> ui.textBookDownLoadContent.getChildAt(0).performClick());
        assertEquals("301", books.getStringExtra(Constant.BOOK_ID));
        assertEquals(Constant.SORTTYPE_YXP, books.getStringExtra(Constant.SORTTYPE));
        // Waits until the other-resources strip has 1 entry and the on-demand strip has 3; the
        // first on-demand entry opens the section with the same title as the resourceDemand
        // button.
        TestKit.waitFor(() -> ui.otherResourceContent.getChildCount() == 1 && ui.resourceDemandContent.getChildCount() == 3);
        assertEquals("资源点播", opens(ResourceBDAndZCActivity.class, () -> ui.resourceDemandContent.getChildAt(0).performClick()).getStringExtra(Constant.KEY_TITLE));
    }

    @Test
    public void j16_bannerOpensItsLink() throws IOException {
        knownUser();
        server.bind(userid, "PEN001", true);
        Intent main = TestKit.login(MOBILE, PASSWORD);
        // Waits for the login flow to save the banner list under ADV_LIST_STR before opening the
        // main screen.
        TestKit.waitFor(() -> !sp.getString(Constant.ADV_LIST_STR, "").isEmpty());
        final MainUIActivity ui = TestKit.open(MainUIActivity.class, main);
        // The banner's ViewPager2 keeps its pages in a RecyclerView at child 0; the current item
        // can be a looping position, so getRealPosition maps it to a 0-based page.
        final RecyclerView pages = (RecyclerView) ui.mBanner.getViewPager2().getChildAt(0);
        TestKit.waitFor(() -> pages.findViewHolderForAdapterPosition(ui.mBanner.getCurrentItem()) != null);
        int shown = ui.mBanner.getAdapter().getRealPosition(ui.mBanner.getCurrentItem());
        pages.findViewHolderForAdapterPosition(ui.mBanner.getCurrentItem()).itemView.performClick();
        Intent intent = TestKit.nextStarted();
        assertScreen(BannerActivity.class, intent);
        // The link is numbered from 1: page 0 points at banner1.html, which must contain "暑期阅读计划".
        String link = server.baseUrl() + "files/banner" + (shown + 1) + ".html";
        assertEquals(link, intent.getStringExtra("url"));
        BannerActivity banner = TestKit.open(BannerActivity.class, intent);
        assertEquals(link, shadowOf(banner.webView).getLastLoadedUrl());
        assertTrue(page(link).contains(shown == 0 ? "暑期阅读计划" : "新学期课本同步"));
    }
}

/*
 * Robolectric tests for the weekly morning and evening listening schedule of a pen. Before each
 * test a user is added to a fresh StubServer, bound to PEN and logged in. Each test walks the
 * listening screen, the catalogue, a book, detail or search screen and the send button, then
 * checks the task the server stored for that weekday. Every MediaPlayer created is collected
 * through a static create listener, so waitPlaying can compare the newest player's data source.
 * Most helpers poll with TestKit.waitFor, because lists and saves complete on HTTP callbacks.
 */
package com.dortevio.upen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.dortevio.upen.model.MyListenListResult;
import com.dortevio.upen.utils.Constant;
import com.dortevio.upen.utils.SinglePlayer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** Issue 9: weekly morning/evening listening and the textbook content put on it (J35-J38). */
@RunWith(RobolectricTestRunner.class)
public class LearningJobsTest {
    private static final String PEN = "PEN900001";
    private StubServer server;
    /**
     * Filled by the ShadowMediaPlayer create listener; a new list for each test instance, in
     * creation order.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestKit.freshServer();
        server.bind(server.addUser("13900000009", "secret99"), PEN, true);
        TestKit.login("13900000009", "secret99");
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void aWeekdayMorningIsSwitchedOnWithTimeAndDurationAndMarked() {
        SyncLearningActivity week = listening();
        ((ListView) week.findViewById(R.id.week_list)).performItemClick(null, 2, 2);
        View morning = listenRow(week, 2, 0);
        CheckBox on = morning.findViewById(R.id.setting_checkBox);
        // Switching on a row with no content is refused: a toast is shown, the box stays unchecked
        // and disabled, and the server stores no task.
        on.performClick();
        assertEquals(str(R.string.content_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(on.isChecked() || on.isEnabled());
        assertTrue(server.tasksOf(PEN).isEmpty());

        // Catalogue entry 2 leads straight to a list of poems.
        SyncDetailActivity poems = catalogue(morning, 2, SyncDetailActivity.class);
        View first = detailRow(poems, 0);
        assertEquals("静夜思", text(first, R.id.item_detail_name));
        first.performClick();
        // Sending content returns to a new listening screen. The stored task has the poem's URL
        // and title but mornswitch 0, because saving content does not switch the row on.
        poems.findViewById(R.id.send_view).performClick();
        SyncLearningActivity again = TestKit.open(SyncLearningActivity.class, TestKit.nextStarted());
        State.Task t = task(3);
        assertEquals(server.baseUrl() + "static/p1.mp3", t.mornurls);
        assertEquals("唐诗三百首", t.mornresid);
        assertEquals(0, t.mornswitch);

        ViewPager pager = again.findViewById(R.id.content_setting);
        // getData is only non-null once the schedule fetch has returned.
        TestKit.waitFor(() -> again.getData() != null);
        assertEquals(str(R.string.add_content), text(listenRow(again, 0, 0), R.id.content_setting));
        // Stepping the pager through 1 to 2 creates page 2's fragment, which listenRow finds by
        // the ViewPager's "android:switcher:" tag.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        View row = listenRow(again, 2, 0);
        TestKit.waitFor(() -> text(row, R.id.content_setting).equals("唐诗三百首"));
        // Resuming the first screen makes it refetch, and its checkbox becomes enabled once the
        // day has content.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(week);
        TestKit.waitFor(() -> listenRow(week, 2, 0).findViewById(R.id.setting_checkBox).isEnabled());
        row.findViewById(R.id.setting_checkBox).performClick();
        // String.valueOf turns a missing toast into "null" rather than throwing inside the poll.
        TestKit.waitFor(() -> str(R.string.change_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, task(3).mornswitch);
        // Switching on without picking a time stores the default morning start of 07:30.
        assertEquals("07:30", task(3).mornstart);

        row.findViewById(R.id.time_view).performClick();
        // The first wheel gets 6 and the second gets 45, which the screen saves as "06:45".
        pick(6, 45);
        TestKit.waitFor(() -> "06:45".equals(loaded(again, 3).mornstart));
        row.findViewById(R.id.minute_view).performClick();
        // Setting the duration dialog's single wheel to 2 is expected to save 25 minutes.
        pick(2);
        TestKit.waitFor(() -> loaded(again, 3).morntime == 25);
        t = task(3);
        assertEquals(1, t.mornswitch);
        assertEquals("06:45", t.mornstart);
        assertEquals(server.baseUrl() + "static/p1.mp3", t.mornurls);
        assertEquals("06:45", text(row, R.id.time_view));
        assertEquals("25", text(row, R.id.minute_view));
        ListView days = again.findViewById(R.id.week_list);
        // The day row's icons show which of its two times is set: morning set and evening unset
        // for day 2, morning unset for day 0.
        assertEquals(R.drawable.morning_set, drawableOf(days.getChildAt(2), R.id.morning_read_img));
        assertEquals(R.drawable.evening_unset, drawableOf(days.getChildAt(2), R.id.evening_read_img));
        assertEquals(R.drawable.morning_unset, drawableOf(days.getChildAt(0), R.id.morning_read_img));

        // Leaving for page 3 and coming back rebuilds page 2, which must still show the saved time
        // and duration.
        pager.setCurrentItem(3);
        pager.setCurrentItem(2);
        TestKit.waitFor(() -> "06:45 25".equals(text(listenRow(again, 2, 0), R.id.time_view) + " " + text(listenRow(again, 2, 0), R.id.minute_view)));
        poems = catalogue(listenRow(again, 2, 0), 2, SyncDetailActivity.class);
        detailRow(poems, 1).performClick();
        poems.findViewById(R.id.send_view).performClick();
        // Changing only the content must keep the start time that was set earlier.
        TestKit.waitFor(() -> task(3).mornurls.endsWith("p2.mp3"));
        assertEquals("06:45", task(3).mornstart);
    }

    @Test
    public void aBookUnitIsPlayedAndChosenUnitsGoOnTheEveningSchedule() {
        // Row 1 is the evening row of day 0, and catalogue entry 0 opens the book shelf.
        SyncBookActivity books = catalogue(listenRow(listening(), 0, 1), 0, SyncBookActivity.class);
        Spinner grade = books.findViewById(R.id.sync_book_grade);
        Spinner edition = books.findViewById(R.id.sync_book_public);
        ListView shelf = books.findViewById(R.id.sync_book_list);
        showsBook(shelf, "语文一年级上册");
        // The grade and edition spinners filter the shelf to one book each time. Changing the
        // grade rebuilds the edition list, which then has only one entry.
        assertEquals(2, grade.getCount());
        assertEquals("苏教版", edition.getItemAtPosition(1));
        edition.setSelection(1);
        showsBook(shelf, "语文一年级下册");
        grade.setSelection(1);
        showsBook(shelf, "语文二年级上册");
        assertEquals(1, edition.getCount());
        shelf.performItemClick(shelf.getChildAt(0), 0, 0);

        SyncDetailActivity units = TestKit.open(SyncDetailActivity.class, TestKit.nextStarted());
        assertEquals("我是什么", text(detailRow(units, 1), R.id.item_detail_name));
        String first = playable("static/100301.mp3");
        String second = playable("static/100302.mp3");
        CheckBox play = detailRow(units, 0).findViewById(R.id.item_detail_play);
        play.performClick();
        waitPlaying(first);
        // Five simulated seconds of playback. The next two taps pause and resume, and a position
        // of at least 5000 ms shows that playback continued rather than restarting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        play.performClick();
        play.performClick();
        waitPlaying(first);
        assertTrue(SinglePlayer.getInstance().getCurrentPosition() >= 5000);
        // Playing the second unit stops the first one through the shared SinglePlayer and unchecks
        // its play box.
        detailRow(units, 1).findViewById(R.id.item_detail_play).performClick();
        waitPlaying(second);
        assertFalse(play.isChecked());
        detailRow(units, 0).performClick();
        detailRow(units, 1).performClick();
        units.findViewById(R.id.send_view).performClick();
        assertEquals(SyncLearningActivity.class.getName(), TestKit.nextStarted().getComponent().getClassName());
        State.Task t = task(1);
        // Chosen units are stored as one string of URLs joined by "|", in row order.
        assertEquals(first + "|" + second, t.nighturls);
        assertEquals("语文二年级上册", t.nightresid);
        // An evening task saved without a chosen time gets start 20:30 and 15 minutes, and its
        // morning URLs are stored as an empty string.
        assertEquals("20:30", t.nightstart);
        assertEquals(15, t.nighttime);
        assertEquals("", t.mornurls);
    }

    @Test
    public void atMostFivePoemsAreChosenFromThePagedList() {
        SyncDetailActivity poems = catalogue(listenRow(listening(), 0, 0), 2, SyncDetailActivity.class);
        RecyclerView list = poems.findViewById(R.id.sync_detail_rv);
        // Six taps select rows 0 to 5. The sixth is refused with a toast, so only rows 0 to 4 show
        // as checked.
        for (int i = 0; i < 6; i++) {
            detailRow(poems, i).performClick();
        }
        assertEquals(str(R.string.sync_select_more_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.checkenable, drawableOf(detailRow(poems, 4), R.id.item_checkview));
        assertEquals(R.drawable.checkdisable, drawableOf(detailRow(poems, 5), R.id.item_checkview));
        // The first page holds 10 poems; pulling up loads the next page, and the list grows to 12.
        assertEquals(10, list.getAdapter().getItemCount());
        TestKit.pullUp(poems.findViewById(R.id.sync_detail_sv), list);
        TestKit.waitFor(() -> list.getAdapter().getItemCount() == 12);
        poems.findViewById(R.id.send_view).performClick();
        TestKit.nextStarted();
        // Expected: p1.mp3 to p5.mp3 joined by "|", one entry for each accepted tap.
        StringBuilder five = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            five.append(i > 1 ? "|" : "").append(server.baseUrl()).append("static/p").append(i).append(".mp3");
        }
        assertEquals(five.toString(), task(1).mornurls);
    }

    @Test
    public void aKeywordFindsUnitsToPlayAndAnEmptyOneIsRefused() {
        SyncBookActivity books = catalogue(listenRow(listening(), 0, 0), 0, SyncBookActivity.class);
        showsBook(books.findViewById(R.id.sync_book_list), "语文一年级上册");
        books.findViewById(R.id.search_view).performClick();
        SyncSearchActivity search = TestKit.open(SyncSearchActivity.class, TestKit.nextStarted());
        TextView tip = search.findViewById(R.id.search_tip_tv);
        // Searching with an empty keyword shows a toast and leaves the result tip hidden.
        search.findViewById(R.id.search_button).performClick();
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        assertTrue(tip.getVisibility() != View.VISIBLE);
        ((EditText) search.findViewById(R.id.search_edit)).setText("语文");
        search.findViewById(R.id.search_button).performClick();
        // Five results are chosen, then an empty search clears the list. The final send stores
        // only the one unit picked later, so those earlier choices are not kept.
        for (int i = 0; i < 5; i++) detailRow(search, i).performClick();
        ((EditText) search.findViewById(R.id.search_edit)).setText("");
        shadowOf(Looper.getMainLooper()).idle();
        search.findViewById(R.id.search_button).performClick();
        RecyclerView list = search.findViewById(R.id.sync_search_rv);
        TestKit.waitFor(() -> list.getChildCount() == 0);

        ((EditText) search.findViewById(R.id.search_edit)).setText("小蝌蚪");
        search.findViewById(R.id.search_button).performClick();
        View row = detailRow(search, 0);
        assertEquals("小蝌蚪找妈妈", text(row, R.id.item_detail_name));
        assertEquals("语文二年级上册", text(row, R.id.item_detal_intro));
        // The tip is the string resource formatted with the result count, here 1.
        assertEquals(search.getString(R.string.sync_search_tip, 1), tip.getText().toString());
        String url = playable("static/100301.mp3");
        // Two quick taps start and then stop playback. After the HTTP calls drain and the main
        // looper idles, nothing may be playing.
        row.findViewById(R.id.item_detail_play).performClick();
        row.findViewById(R.id.item_detail_play).performClick();
        TestKit.waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SinglePlayer.getInstance().isPlaying());
        row.findViewById(R.id.item_detail_play).performClick();
        waitPlaying(url);
        // Naming an endpoint in failing makes the server fail that call. A failed page load must
        // still spring the list back to translation 0.
        server.failing = "syncChinSearch";
        TestKit.pullUp(search.findViewById(R.id.sync_search_sv), list);
        TestKit.waitFor(() -> list.getTranslationY() == 0);
        server.failing = null;
        detailRow(search, 0).performClick();
        assertEquals(R.drawable.checkenable, drawableOf(detailRow(search, 0), R.id.item_checkview));
        search.findViewById(R.id.send_view).performClick();
        assertEquals(SyncLearningActivity.class.getName(), TestKit.nextStarted().getComponent().getClassName());
        assertEquals(url, task(1).mornurls);
    }

    @Test
    public void theBookSearchOpensThoughTheFiltersFailed() {
        // The filter request fails, yet the search button must still open the search screen.
        server.failing = "fetchChinBookFilter";
        SyncBookActivity books = catalogue(listenRow(listening(), 0, 0), 0, SyncBookActivity.class);
        books.findViewById(R.id.search_view).performClick();
        assertEquals(SyncSearchActivity.class.getName(), TestKit.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aGradeWithoutNamedEditionsLeavesNoOldEditionToPick() {
        SyncBookActivity books = catalogue(listenRow(listening(), 0, 0), 1, SyncBookActivity.class);
        Spinner edition = books.findViewById(R.id.sync_book_public);
        showsBook(books.findViewById(R.id.sync_book_list), "英语三年级上册");
        assertEquals(2, edition.getCount());
        ((Spinner) books.findViewById(R.id.sync_book_grade)).setSelection(1);
        // Grade 1 of this book group has no named editions, so the edition spinner is emptied
        // instead of keeping the old entries.
        assertEquals(0, edition.getCount());
    }

    @Test
    public void aSearchFromAnOpenedUnitKeepsItsMarksOnResume() {
        // These extras open the search directly on a keyword, with the child list expanded and
        // catalogue index 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyncSearchActivity.class).putExtra(Constant.EXTRA_INDEX, 1)
                .putExtra(Constant.EXTRA_EXPAND_CHILD_SEARCH, true).putExtra(Constant.EXTRA_SEARCH_TEXT, "小蝌蚪");
        ActivityController<SyncSearchActivity> screen = Robolectric.buildActivity(SyncSearchActivity.class, intent).setup();
        detailRow(screen.get(), 0).performClick();
        // Pausing and resuming makes the screen reload; the row chosen before must stay checked.
        screen.pause().resume();
        TestKit.waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.checkenable, drawableOf(detailRow(screen.get(), 0), R.id.item_checkview));
    }

    @Test
    public void foundPoemsArePlayedAndGoOnTheSchedule() {
        SyncDetailActivity poems = catalogue(listenRow(listening(), 0, 0), 2, SyncDetailActivity.class);
        // Waiting for row 0 makes sure the poem list has loaded before search is tapped.
        detailRow(poems, 0);
        poems.findViewById(R.id.search_view).performClick();
        SyncSearchActivity search = TestKit.open(SyncSearchActivity.class, TestKit.nextStarted());
        ((EditText) search.findViewById(R.id.search_edit)).setText("李白");
        search.findViewById(R.id.search_button).performClick();
        View row = detailRow(search, 2);
        assertEquals("赠汪伦 李白", text(row, R.id.item_detail_name));
        String url = playable("static/p11.mp3");
        row.findViewById(R.id.item_detail_play).performClick();
        waitPlaying(url);
        detailRow(search, 0).performClick();
        detailRow(search, 2).performClick();
        search.findViewById(R.id.send_view).performClick();
        assertEquals(SyncLearningActivity.class.getName(), TestKit.nextStarted().getComponent().getClassName());
        // Search row 0 is p1.mp3, so the task holds it followed by the found poem's URL.
        assertEquals(server.baseUrl() + "static/p1.mp3|" + url, task(1).mornurls);
        assertEquals("唐诗三百首", task(1).mornresid);
    }

    // ---- steps ----

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int drawableOf(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The weekday's schedule as the screen last fetched it after a save. */
    private static MyListenListResult.MyListenListItem loaded(SyncLearningActivity week, int weekday) {
        for (MyListenListResult.MyListenListItem item : week.getData() == null ? new MyListenListResult.MyListenListItem[0] : week.getData()) {
            if (item.weekday == weekday) {
                return item;
            }
        }
        return new MyListenListResult.MyListenListItem();
    }

    /**
     * Returns null when the server holds no task for that weekday.
     */
    private State.Task task(int weekday) {
        for (State.Task t : server.tasksOf(PEN)) {
            if (t.weekday == weekday) {
                return t;
            }
        }
        return null;
    }

    /** The listening screen as the main screen's entry starts it. */
    private static SyncLearningActivity listening() {
        return TestKit.open(SyncLearningActivity.class, new Intent(RuntimeEnvironment.getApplication(), SyncLearningActivity.class));
    }

    /** Row 0 (morning) or 1 (evening) of a weekday's page, once shown. */
    private static View listenRow(SyncLearningActivity week, int day, int row) {
        // A one-element array carries the view out of the lambda, because lambdas can only capture
        // effectively final locals.
        View[] found = new View[1];
        TestKit.waitFor(() -> {
            // FragmentPagerAdapter tags each page as "android:switcher:" plus the pager id and the
            // position, so the fragment can be found without the adapter.
            Fragment page = week.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.content_setting + ":" + day);
            ListView list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.my_listen_list);
            found[0] = list == null ? null : list.getChildAt(row);
            return found[0] != null;
        });
        return found[0];
    }

    /** "Content setting" of a listening row, then the catalogue entry at position. */
    private static <T extends Activity> T catalogue(View listenRow, int position, Class<T> next) {
        listenRow.findViewById(R.id.content_setting).performClick();
        SyncFirstCatalogActivity catalogue = TestKit.open(SyncFirstCatalogActivity.class, TestKit.nextStarted());
        ListView list = catalogue.findViewById(R.id.first_resources_list);
        // The catalogue must show its three entries before one can be clicked.
        TestKit.waitFor(() -> list.getChildCount() == 3);
        list.performItemClick(list.getChildAt(position), position, position);
        return TestKit.open(next, TestKit.nextStarted());
    }

    private static View detailRow(Activity screen, int position) {
        // A SyncDetailActivity holds its list in sync_detail_rv; any other screen passed in is
        // assumed to be the search screen.
        RecyclerView list = screen.findViewById(screen instanceof SyncDetailActivity ? R.id.sync_detail_rv : R.id.sync_search_rv);
        RecyclerView.ViewHolder[] found = new RecyclerView.ViewHolder[1];
        // findViewHolderForAdapterPosition returns null until that position is laid out, so the
        // lookup is polled.
        TestKit.waitFor(() -> (found[0] = list.findViewHolderForAdapterPosition(position)) != null);
        return found[0].itemView;
    }

    private static void showsBook(ListView shelf, String name) {
        // Passes only when the shelf holds exactly one book with that title.
        TestKit.waitFor(() -> shelf.getChildCount() == 1 && text(shelf.getChildAt(0), R.id.book_title).equals(name));
    }

    /** An audio URL of the stand-in server that the player can open. */
    private String playable(String path) {
        String url = server.baseUrl() + path;
        // ShadowMediaPlayer refuses a data source it has no info for. This registers 60000 ms of
        // duration and a prepare delay of 0 for the URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return url;
    }

    private void waitPlaying(String url) {
        // Compares with the newest player created, because SinglePlayer may create a new
        // MediaPlayer for each source.
        TestKit.waitFor(() -> SinglePlayer.getInstance().isPlaying()
                && DataSource.toDataSource(url).equals(players.get(players.size() - 1).getDataSource()));
    }

    /** Sets the wheels of the picker dialog shown last and confirms. */
    private static void pick(int... values) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // Wheels are gathered depth-first in view order, so values[i] goes to the i-th picker on
        // screen.
        collect(dialog.getWindow().getDecorView(), wheels);
        for (int i = 0; i < values.length; i++) {
            // Passing more values than the dialog has wheels throws IndexOutOfBoundsException.
            wheels.get(i).setValue(values[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void collect(View view, List<NumberPicker> wheels) {
        // Recursion stops at a NumberPicker, so pickers nested inside a picker are not collected.
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }
}

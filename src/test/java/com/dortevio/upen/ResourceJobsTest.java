/*
 * Drives the on-demand resource screens in Robolectric against a stub server. Each test starts a
 * fresh StubServer, adds a user (bound to a pen or not), logs in, opens activities from intents,
 * waits for RecyclerView rows to be laid out, and clicks views inside those rows. The checks cover
 * screen titles, toasts, the shared SinglePlayer's playing state and position, and the commands
 * the server queued for the pen. The helpers list, row and text cover the waiting and lookups.
 * category reproduces opening the section and tapping a category, then returns the intent that tap
 * started so the test can inspect it or open it.
 */
package com.dortevio.upen;

import static com.dortevio.upen.TestKit.freshServer;
import static com.dortevio.upen.TestKit.login;
import static com.dortevio.upen.TestKit.nextStarted;
import static com.dortevio.upen.TestKit.open;
import static com.dortevio.upen.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.upen.resourcedomand.ResourceBDAndZCActivity;
import com.dortevio.upen.resourcedomand.ResourceCatalogListActivity;
import com.dortevio.upen.resourcedomand.ResourceContentListActivity;
import com.dortevio.upen.utils.Constant;
import com.dortevio.upen.utils.SinglePlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** Issue 10: on-demand resources (categories, original resources and textbooks sent to the pen, playback, album catalogue). */
@RunWith(RobolectricTestRunner.class)
public class ResourceJobsTest {
    /**
     * Pen code that loginAs binds when asked to and that every command check reads back through
     * srv.commandsFor; tests without a bound pen expect its queue to stay empty.
     */
    private static final String PEN = "PEN10001";
    private StubServer srv;
    private String base;

    @Before
    public void setUp() {
        // A new server per test keeps users, bindings and queued commands from leaking between
        // tests; base is kept so expected URLs can be built from it, e.g. base +
        // "static/r4012.mp3".
        srv = freshServer();
        base = srv.baseUrl();
    }

    /**
     * The order matters. The user must exist before its flags are set, and firstLogin is cleared
     * so the login does not take the first-login profile path. The pen is bound before login so
     * the login already sees it.
     */
    private void loginAs(String mobile, boolean withPen) {
        String userid = srv.addUser(mobile, "abc123");
        srv.user(userid).firstLogin = false;
        if (withPen) srv.bind(userid, PEN, true);
        login(mobile, "abc123");
    }

    /**
     * Waits until the adapter holds exactly rows items and position rows - 1 has a view holder,
     * meaning every row is laid out, so later row() calls find a holder; rows must be at least 1
     * because of that last-position check.
     */
    private static RecyclerView list(Activity a, int id, int rows) {
        RecyclerView rv = a.findViewById(id);
        waitFor(() -> rv.getAdapter().getItemCount() == rows && rv.findViewHolderForAdapterPosition(rows - 1) != null);
        return rv;
    }

    /**
     * An id of 0 returns the whole row view, which is how category and album rows are clicked; the
     * position must already be laid out (list() ensures it), otherwise the holder lookup yields
     * null.
     */
    private static View row(RecyclerView rv, int i, int id) {
        View row = rv.findViewHolderForAdapterPosition(i).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    /**
     * The view under id must be a TextView, or the cast fails.
     */
    private static String text(RecyclerView rv, int i, int id) {
        return ((TextView) row(rv, i, id)).getText().toString();
    }

    /** Opens the on-demand section as the main screen does and taps a category. */
    private Intent category(int index) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ResourceBDAndZCActivity.class).putExtra("KEY_TITLE", "资源点播");
        ResourceBDAndZCActivity a = open(ResourceBDAndZCActivity.class, start);
        // The stub server lists three categories: index 0 leads to a content list (j39), index 1
        // to a two-row content list (no-pen test), and index 2 to an album catalogue (j43).
        RecyclerView rv = list(a, R.id.resource_bdAndzc_rv, 3);
        assertEquals("资源点播", ((TextView) a.findViewById(R.id.lt_main_title)).getText().toString());
        assertEquals("儿歌童谣", text(rv, 0, R.id.item_bookdata_name));
        assertEquals("睡前故事", text(rv, 2, R.id.item_bookdata_name));
        // The tap starts an activity without running it; nextStarted hands back that intent for
        // the caller to check or open.
        row(rv, index, 0).performClick();
        return nextStarted();
    }

    private static String toast() {
        // Returns null while no toast has been shown, so waits written as "text".equals(toast())
        // keep polling instead of throwing.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    /**
     * Builds the intent a textbook or resource entry sends; sortType picks the kind of list,
     * "sortTypeYXP" for textbooks, while j40 shows original resources arriving with
     * "sortTypeZuChuang".
     */
    private static Intent bookList(String bookId, String sortType) {
        return new Intent(RuntimeEnvironment.getApplication(), BookListActivity.class)
                .putExtra("BOOK_ID", bookId).putExtra("KEY_TITLE", "书").putExtra("sortType", sortType);
    }

    @Test
    public void j39CategoriesOpenTheirLists() {
        loginAs("13800000101", true);
        // Category 0 must carry resource id "101" and the ZUCHUANG content type, and its list
        // shows three tracks under the category's name.
        Intent next = category(0);
        assertEquals(ResourceContentListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra(Constant.RESOURCE_ID));
        assertEquals(Constant.RESOURCECONTENT_ZUCHUANG, next.getStringExtra(Constant.RESOURCECONTENT_TYPE));
        ResourceContentListActivity content = open(ResourceContentListActivity.class, next);
        RecyclerView rv = list(content, R.id.resource_content_rv, 3);
        assertEquals("儿歌童谣", ((TextView) content.findViewById(R.id.lt_main_title)).getText().toString());
        assertEquals("两只老虎", text(rv, 1, R.id.item_resourcelist_name));
    }

    @Test
    public void j40OriginalResourceIsSentToThePen() {
        String userid = srv.addUser("13800000102", "abc123");
        srv.user(userid).firstLogin = false;
        srv.bind(userid, PEN, true);
        // The main screen is opened here, so loginAs is not used; its "other resources" strip
        // holds one entry, whose tap starts the book list.
        MainUIActivity main = open(MainUIActivity.class, login("13800000102", "abc123"));
        RecyclerView other = main.otherResourceContent;
        waitFor(() -> other.getChildCount() == 1);
        other.getChildAt(0).performClick();
        Intent next = nextStarted();
        assertEquals("sortTypeZuChuang", next.getStringExtra("sortType"));
        // The first fetch of the list fails because srv.failing names that call; clearing it after
        // opening lets the drag that follows reload the list, which must then show two rows.
        srv.failing = "fetchZuChuangResourceData";
        BookListActivity a = open(BookListActivity.class, next);
        srv.failing = null;
        TestKit.drag(a.findViewById(R.id.sync_detail_sv), 600);
        RecyclerView rv = list(a, R.id.book_list_rv, 2);
        // A second drag must leave the list at the same two rows once its offset is back to 0, so
        // the test requires a reload not to add rows.
        TestKit.drag(a.findViewById(R.id.sync_detail_sv), 600);
        waitFor(() -> rv.getTranslationY() == 0 && rv.getAdapter().getItemCount() == 2);
        assertEquals("声律启蒙", text(rv, 1, R.id.item_book_name));
        // Download on row 1 must queue exactly one "download" command whose fid is 4012 and whose
        // url is built from base.
        row(rv, 1, R.id.item_book_showdownlaod).performClick();
        waitFor(() -> "开始下载".equals(toast()));
        List<State.Command> cmds = srv.commandsFor(PEN);
        assertEquals(1, cmds.size());
        assertEquals("download", cmds.get(0).type);
        assertEquals("4012", cmds.get(0).args.get("fid"));
        assertEquals(base + "static/r4012.mp3", cmds.get(0).args.get("url"));
    }

    @Test
    public void j41TextbooksDownloadOneAndABatch() {
        loginAs("13800000103", true);
        BookListActivity a = open(BookListActivity.class, bookList("301", "sortTypeYXP"));
        RecyclerView rv = list(a, R.id.book_list_rv, 3);
        // Row numbers are 1-based: position 0 shows "1".
        assertEquals("1", text(rv, 0, R.id.item_book_index));
        row(rv, 0, R.id.item_book_showdownlaod).performClick();
        waitFor(() -> "开始下载".equals(toast()));
        assertEquals(1, srv.commandsFor(PEN).size());
        assertEquals("3011", srv.commandsFor(PEN).get(0).args.get("fid"));

        // Pulling up asks for more; the server has none, so the toast appears and the count stays
        // 3.
        TestKit.pullUp(a.findViewById(R.id.sync_detail_sv), rv);
        waitFor(() -> "没有更多资源了".equals(toast()));
        assertEquals(3, rv.getAdapter().getItemCount());

        // Batch mode, choose all, then a tap on row 1's chooser deselects it, so the batch queues
        // two commands (3011 and 3013); with the earlier single download that makes 3, at indexes
        // 1 and 2.
        a.findViewById(R.id.book_content_showbath).performClick();
        a.findViewById(R.id.booklist_chooseall).performClick();
        // Choosers only appear after batch mode is on, so the test waits for row 1's chooser to be
        // visible before tapping it.
        waitFor(() -> row(rv, 1, R.id.item_book_choose).getVisibility() == View.VISIBLE);
        row(rv, 1, R.id.item_book_choose).performClick();
        a.findViewById(R.id.book_content_batchdownload).performClick();
        waitFor(() -> srv.commandsFor(PEN).size() == 3);
        List<State.Command> cmds = srv.commandsFor(PEN);
        assertEquals("3011", cmds.get(1).args.get("fid"));
        assertEquals("3013", cmds.get(2).args.get("fid"));
        assertEquals(base + "static/3013-english3a.bnl", cmds.get(2).args.get("url"));
        assertEquals("英语三年级上册", cmds.get(2).args.get("name"));
        waitFor(() -> "开始下载".equals(toast()));
    }

    @Test
    public void batchWithNothingChosenIsRefused() {
        loginAs("13800000104", true);
        BookListActivity a = open(BookListActivity.class, bookList("301", "sortTypeYXP"));
        list(a, R.id.book_list_rv, 3);
        a.findViewById(R.id.book_content_showbath).performClick();
        // With nothing chosen the refusal toast is checked at once, without waiting, and no
        // command reaches the server.
        a.findViewById(R.id.book_content_batchdownload).performClick();
        assertEquals("请选择需要下载的图书", toast());
        assertTrue(srv.commandsFor(PEN).isEmpty());
    }

    @Test
    public void j42ResourcePlaysOnThePhoneAndOnThePen() {
        loginAs("13800000105", true);
        ResourceContentListActivity a = open(ResourceContentListActivity.class, category(0));
        RecyclerView rv = list(a, R.id.resource_content_rv, 3);
        String url = base + "static/r1011.mp3";
        // The shadow player only plays a source it knows; this registers the url with a 5000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        row(rv, 0, R.id.item_resourcelist_play).performClick();
        waitFor(() -> SinglePlayer.getInstance().isPlaying());
        // Advances the clock 2 s while playing. The next tap pauses, and the one after resumes, so
        // a position of at least 2000 shows playback resumed rather than restarted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row(rv, 0, R.id.item_resourcelist_play).performClick();
        assertFalse(SinglePlayer.getInstance().isPlaying());
        row(rv, 0, R.id.item_resourcelist_play).performClick();
        waitFor(() -> SinglePlayer.getInstance().isPlaying());
        assertTrue(SinglePlayer.getInstance().getCurrentPosition() >= 2000);

        // Playing on the pen changes the button text to "点播成功" and queues one "play" command with
        // the same url the phone played.
        row(rv, 0, R.id.item_resourcelist_playdbb).performClick();
        waitFor(() -> "点播成功".equals(text(rv, 0, R.id.item_resourcelist_playdbb)));
        List<State.Command> cmds = srv.commandsFor(PEN);
        assertEquals(1, cmds.size());
        assertEquals("play", cmds.get(0).type);
        assertEquals(url, cmds.get(0).args.get("url"));
    }

    @Test
    public void j42AddressesWithAQueryOrHttpsPlayFromAFreshPlayer() {
        // Players refuse calls in a wrong state as on a device, and none is made yet.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // Clears the player singleton so the next player is created after the listener above and
        // so refuses wrong-state calls.
        ReflectionHelpers.setStaticField(SinglePlayer.class, "mInstance", null);
        loginAs("13800000108", true);
        RecyclerView rv = list(open(ResourceContentListActivity.class, category(0)), R.id.resource_content_rv, 3);
        // Rows 1 and 2 get one address with a query string and one https address; each must reach
        // the playing state in turn.
        String[] urls = {base + "static/r1012.mp3?title=two%20tigers", "https://127.0.0.1:18080/static/r1013.mp3"};
        for (int i = 0; i < urls.length; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(urls[i]), new ShadowMediaPlayer.MediaInfo(5000, 0));
            row(rv, i + 1, R.id.item_resourcelist_play).performClick();
            waitFor(() -> SinglePlayer.getInstance().isPlaying());
        }
    }

    @Test
    public void playOnPenWithoutAPenIsRefused() {
        // Without a bound pen the tap is refused at once: the toast shows, the button keeps
        // "笔上播放", and nothing is queued.
        loginAs("13800000106", false);
        ResourceContentListActivity a = open(ResourceContentListActivity.class, category(1));
        RecyclerView rv = list(a, R.id.resource_content_rv, 2);
        row(rv, 0, R.id.item_resourcelist_playdbb).performClick();
        assertEquals("请先绑定点读笔", toast());
        assertEquals("笔上播放", text(rv, 0, R.id.item_resourcelist_playdbb));
        assertTrue(srv.commandsFor(PEN).isEmpty());
    }

    @Test
    public void j43AlbumCatalogueListsAlbumsAndTracks() {
        loginAs("13800000107", true);
        // Category 2 opens the catalogue of two albums. Album 0 opens its two tracks, and playing
        // track 1 on the pen queues "playBaidu" with the album and track ids.
        Intent next = category(2);
        assertEquals(ResourceCatalogListActivity.class.getName(), next.getComponent().getClassName());
        ResourceCatalogListActivity catalog = open(ResourceCatalogListActivity.class, next);
        RecyclerView albums = list(catalog, R.id.resource_catalog_rv, 2);
        assertEquals("格林童话", text(albums, 1, R.id.item_resourcecatalog_name));
        row(albums, 0, 0).performClick();
        ResourceContentListActivity tracks = open(ResourceContentListActivity.class, nextStarted());
        RecyclerView rv = list(tracks, R.id.resource_content_rv, 2);
        assertEquals("安徒生童话", ((TextView) tracks.findViewById(R.id.lt_main_title)).getText().toString());
        assertEquals("卖火柴的小女孩", text(rv, 1, R.id.item_resourcelist_name));
        row(rv, 1, R.id.item_resourcelist_playdbb).performClick();
        waitFor(() -> "点播成功".equals(text(rv, 1, R.id.item_resourcelist_playdbb)));
        State.Command c = srv.commandsFor(PEN).get(0);
        assertEquals("playBaidu", c.type);
        assertEquals("a2011", c.args.get("albumid"));
        assertEquals("t20112", c.args.get("trackid"));
    }
}

package com.dortevio.upen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dortevio.upen.utils.SinglePlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** Issue 9: weekly morning/evening listening and the textbook content put on it (J35-J38). */
@RunWith(RobolectricTestRunner.class)
public class LearningJobsTest {
    private static final String PEN = "PEN900001";
    private StubServer server;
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
        on.performClick();
        assertEquals(str(R.string.content_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(on.isChecked() || on.isEnabled());
        assertTrue(server.tasksOf(PEN).isEmpty());

        SyncDetailActivity poems = catalogue(morning, 2, SyncDetailActivity.class);
        View first = detailRow(poems, 0);
        assertEquals("静夜思", text(first, R.id.item_detail_name));
        first.performClick();
        poems.findViewById(R.id.send_view).performClick();
        SyncLearningActivity again = TestKit.open(SyncLearningActivity.class, TestKit.nextStarted());
        State.Task t = task(3);
        assertEquals(server.baseUrl() + "static/p1.mp3", t.mornurls);
        assertEquals("唐诗三百首", t.mornresid);
        assertEquals(0, t.mornswitch);

        ViewPager pager = again.findViewById(R.id.content_setting);
        TestKit.waitFor(() -> text(listenRow(again, 0, 0), R.id.content_setting).equals(str(R.string.add_content)));
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        View row = listenRow(again, 2, 0);
        TestKit.waitFor(() -> text(row, R.id.content_setting).equals("唐诗三百首"));
        row.findViewById(R.id.setting_checkBox).performClick();
        TestKit.waitFor(() -> task(3).mornswitch == 1);
        assertEquals("07:30", task(3).mornstart);
        assertEquals(str(R.string.change_success), ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.time_view).performClick();
        pick(6, 45);
        TestKit.waitFor(() -> "06:45".equals(task(3).mornstart));
        row.findViewById(R.id.minute_view).performClick();
        pick(2);
        TestKit.waitFor(() -> task(3).morntime == 25);
        t = task(3);
        assertEquals(1, t.mornswitch);
        assertEquals("06:45", t.mornstart);
        assertEquals(server.baseUrl() + "static/p1.mp3", t.mornurls);
        assertEquals("06:45", text(row, R.id.time_view));
        assertEquals("25", text(row, R.id.minute_view));
        ListView days = again.findViewById(R.id.week_list);
        assertEquals(R.drawable.morning_set, drawableOf(days.getChildAt(2), R.id.morning_read_img));
        assertEquals(R.drawable.evening_unset, drawableOf(days.getChildAt(2), R.id.evening_read_img));
        assertEquals(R.drawable.morning_unset, drawableOf(days.getChildAt(0), R.id.morning_read_img));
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
        View[] found = new View[1];
        TestKit.waitFor(() -> {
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
        TestKit.waitFor(() -> list.getChildCount() == 3);
        list.performItemClick(list.getChildAt(position), position, position);
        return TestKit.open(next, TestKit.nextStarted());
    }

    private static View detailRow(Activity screen, int position) {
        RecyclerView list = screen.findViewById(screen instanceof SyncDetailActivity ? R.id.sync_detail_rv : R.id.sync_search_rv);
        RecyclerView.ViewHolder[] found = new RecyclerView.ViewHolder[1];
        TestKit.waitFor(() -> (found[0] = list.findViewHolderForAdapterPosition(position)) != null);
        return found[0].itemView;
    }

    /** Sets the wheels of the picker dialog shown last and confirms. */
    private static void pick(int... values) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), wheels);
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }
}

/*
 * Walks the main activity's screens: recent calls and redial, the room history cap, joining by
 * link and by number, and the language and settings screens. shown() is the lookup every test uses
 * after a navigation step: it settles pending work and then returns the first attached fragment of
 * the asked type, or null. KeyTest and FeedbackTest also call it, so changes to its
 * null-on-absence behaviour affect those tests too. Avc.reset runs around each test so the call
 * and room tables start from whatever it leaves.
 */
package com.dallezo.androidvideocalling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.dallezo.androidvideocalling.data.CallsTable;
import com.dallezo.androidvideocalling.data.RoomsTable;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.ui.activity.CallActivity;
import com.dallezo.androidvideocalling.ui.activity.MainActivity;
import com.dallezo.androidvideocalling.prefs.MeetingPrefs;
import com.dallezo.androidvideocalling.ui.fragment.*;
import com.dallezo.androidvideocalling.utils.DebouncedClickListener;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    @Before
    @After
    public void reset() {
        Avc.reset();
    }

    /**
     * Settling first lets pending fragment transactions commit, so a just-requested screen can be
     * found; the first match wins if several are attached.
     */
    static <T> T shown(MainActivity main, Class<T> type) {
        Avc.settle();
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    @Test
    public void recentCallsAreListedAndRedialled() throws Exception {
        Avc.app();
        // One regular call and one missed call give the list exactly two rows.
        CallsTable.saveCallInDb("Bob", "1234:99@meet.example", false, false);
        CallsTable.saveMissedCallIfNotAlready("Carol", "555@meet.example");
        MainActivity main = Avc.main(new Intent("action_open_recents"));
        ListView list = shown(main, RecentCallsFragment.class).lvRecentCalls;
        assertTrue(Avc.await(() -> list.getAdapter().getCount() == 2));

        // Clicking position 1 opens a dialog whose video button redials that entry.
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.video_call_btn).performClick();
        Avc.settle();
        assertTrue(VideoCallingService.getCallController().isCallActive());
        assertEquals(CallActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Sorting by descending _id puts the newest row first: after the redial there are 3 rows,
        // and the first must be the outgoing call just placed.
        try (android.database.Cursor c = CallsTable.loadCursor(null, null, null, "_id DESC")) {
            assertEquals(3, c.getCount());
            c.moveToFirst();
            assertEquals(CallsTable.DIRECTION_OUTGOING, c.getInt(c.getColumnIndexOrThrow(CallsTable.COLUMN_DIRECTION)));
        }
    }

    @Test
    public void roomsKeepTheFiveLastUsed() {
        Avc.app();
        // Six rooms get used values 1 to 6; the load keeps five, newest first, so room6 leads,
        // room2 is last and room1 is dropped.
        for (int i = 1; i <= 6; i++) {
            RoomsTable.RoomData room = new RoomsTable.RoomData("room" + i);
            room.used = i;
            RoomsTable.saveRoom(room);
        }
        List<RoomsTable.RoomData> rooms = RoomsTable.loadLastUsedRooms();
        assertEquals(5, rooms.size());
        assertEquals("room6", rooms.get(0).uri);
        assertEquals("room2", rooms.get(4).uri);
    }

    @Test
    public void joinByLinkThenByNumber() throws Exception {
        // A view intent with the conx link places a call at once, before any field is filled.
        MainActivity main = Avc.main(new Intent(Intent.ACTION_VIEW, Uri.parse("conx://5678@meet.example")));
        assertTrue(VideoCallingService.getCallController().getCallInfo().getRemoteURI().contains("5678@meet.example"));
        VideoCallingService.getCallController().hangup();
        Avc.settle();

        // Page 0 of the main fragment's adapter is the join form.
        VideoCallFragment join = (VideoCallFragment) main.mainFragment.adapter.getItem(0);
        join.edName.setText("Ann");
        join.edNumber.setText("1234@meet.example");
        join.edCode.setText("99");
        // Zeroing the shared last-click time makes the next click count as far from any earlier
        // one, so the debounce does not swallow it.
        DebouncedClickListener.clickLockGlobal.lastClickTime = 0;
        join.bCall.performClick();
        Avc.settle();
        assertTrue(VideoCallingService.getCallController().getCallInfo().getRemoteURI().contains("1234:99@meet.example"));
        // The joined room is saved asynchronously, so the count is polled; its pin is the code
        // typed above.
        assertTrue(Avc.await(() -> RoomsTable.loadLastUsedRooms().size() == 1));
        assertEquals("99", RoomsTable.loadLastUsedRooms().get(0).pin);
    }

    @Test
    public void languageAndSettingsScreens() throws Exception {
        MainActivity main = Avc.main(new Intent());
        assertNotNull(shown(main, WarningFragment.class)); // the engine's missing licence, as recErr shows it
        main.getNavigation().put(new SettingsFragment(), null);
        Avc.settle();
        main.findViewById(R.id.rlLanguage).performClick();
        RecyclerView languages = shown(main, LanguageFragment.class).rvLanguage;
        // The RecyclerView must be measured and laid out before it creates view holders; without
        // this, the position lookup returns null.
        languages.measure(0, 0);
        languages.layout(0, 0, 400, 800);
        languages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llCard).performClick();   // 中文
        assertEquals("zh_CN", PreferenceManager.getDefaultSharedPreferences(main).getString("locale", null));
        // Changing the language saves the locale and restarts the activity; the restart is built
        // from that queued intent so that its strings use the new locale.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        restarted.getNavigation().put(new SettingsFragment(), null);
        Avc.settle();
        assertEquals("设置", restarted.getSupportActionBar().getTitle().toString());

        // back() returns from the language screen to settings on the original activity, not the
        // restarted one.
        main.getNavigation().back();
        Avc.settle();
        main.findViewById(R.id.llMettingSettings).performClick();
        // The toggle flips whatever the stored value was, so the check holds from either starting
        // state.
        boolean counter = MeetingPrefs.isTimeCounterOn(main);
        shown(main, MeetingSettingsFragment.class).tgTimeCounter.performClick();
        assertEquals(!counter, MeetingPrefs.isTimeCounterOn(main));
        // Each pass goes back one screen before clicking the next row, so the last click leaves
        // the terms screen shown.
        for (int row : new int[] {R.id.llAbout, R.id.llEULA, R.id.tvTerms}) {
            main.getNavigation().back();
            Avc.settle();
            main.findViewById(row).performClick();
        }
        assertNotNull(shown(main, TermsOfUseFragment.class));
    }
}

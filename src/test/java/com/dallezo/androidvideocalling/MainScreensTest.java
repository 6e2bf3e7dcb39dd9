package com.dallezo.androidvideocalling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dallezo.androidvideocalling.data.CallsTable;
import com.dallezo.androidvideocalling.data.RoomsTable;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.ui.activity.CallActivity;
import com.dallezo.androidvideocalling.ui.activity.MainActivity;
import com.dallezo.androidvideocalling.ui.fragment.RecentCallsFragment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    @Before
    @After
    public void reset() {
        Avc.reset();
    }

    static <T> T shown(MainActivity main, Class<T> type) {
        Avc.settle();
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    @Test
    public void recentCallsAreListedAndRedialled() throws Exception {
        Avc.app();
        CallsTable.saveCallInDb("Bob", "1234:99@meet.example", false, false);
        CallsTable.saveMissedCallIfNotAlready("Carol", "555@meet.example");
        MainActivity main = Avc.main(new Intent("action_open_recents"));
        ListView list = shown(main, RecentCallsFragment.class).lvRecentCalls;
        assertTrue(Avc.await(() -> list.getAdapter().getCount() == 2));

        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.video_call_btn).performClick();
        Avc.settle();
        assertTrue(VideoCallingService.getCallController().isCallActive());
        assertEquals(CallActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        try (android.database.Cursor c = CallsTable.loadCursor(null, null, null, "_id DESC")) {
            assertEquals(3, c.getCount());
            c.moveToFirst();
            assertEquals(CallsTable.DIRECTION_OUTGOING, c.getInt(c.getColumnIndexOrThrow(CallsTable.COLUMN_DIRECTION)));
        }
    }

    @Test
    public void roomsKeepTheFiveLastUsed() {
        Avc.app();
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
}

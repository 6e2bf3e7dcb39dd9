/*
 * Caches the recently used rooms in memory behind a weakly held singleton, loading them from
 * RoomsTable on a background task when constructed. Each setRooms call pushes the list to every
 * subscribed Callback. saveOrUpdateRoomData reorders the cached list at once, then a background
 * task writes the room, reloads from the database and replaces the list through setRooms. Until
 * the first load completes, rooms is null and save and find do nothing.
 */
package com.dallezo.androidvideocalling.data;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.MainThread;

import com.dallezo.androidvideocalling.VideoCallingApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Rooms {
    /**
     * Weak, so once nobody holds the instance it can be collected. The next getInstance then
     * builds a new one that reloads from the database, and subscribers of the old instance are
     * lost.
     */
    public static WeakReference<Rooms> instance;

    public List<RoomsTable.RoomData> rooms;

    public List<Callback> callbacks = new ArrayList<>();

    @MainThread
    public static Rooms getInstance() {
        if (null == instance || null == instance.get()) {
            Rooms rooms = new Rooms();
            instance = new WeakReference<>(rooms);
        }
        return instance.get();
    }

    public Rooms() {
        // Results go to Rooms.getInstance() in onPostExecute, which may be a different object if
        // this one was collected meanwhile.
        new LoadRoomsAsyncTask().execute(VideoCallingApp.getContext());
    }

    public List<RoomsTable.RoomData> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomsTable.RoomData> rooms) {
        this.rooms = rooms;
        notifyRoomsChanged();
    }

    public void subscribe(Callback callback) {
        // Duplicate callbacks, judged by equals, are ignored.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unsubscribe(Callback callback) {
        callbacks.remove(callback);
    }

    private void notifyRoomsChanged() {
        // Callbacks must not subscribe or unsubscribe from inside onRoomsChanged, because changing
        // the list during this for-each loop throws ConcurrentModificationException.
        for (Callback callback : callbacks) {
            callback.onRoomsChanged(rooms);
        }
    }

    /**
     * Matches by exact uri text. Example: cached [A, B, C] and saving B gives [B, A, C] with B's
     * new pin and time, before the database write finishes.
     */
    public void saveOrUpdateRoomData(String uri, String pin) {
        if (null == rooms) {
            return;
        }

        RoomsTable.RoomData updatedRoomData = null;
        for (RoomsTable.RoomData roomData : rooms) {
            if (roomData.uri.equals(uri)) {
                updatedRoomData = roomData;
                break;
            }
        }

        if (null != updatedRoomData) {
            rooms.remove(updatedRoomData);
            rooms.add(0, updatedRoomData);
        } else {
            // A new RoomData has id -1, so SaveRoomAsyncTask inserts it rather than updating.
            updatedRoomData = new RoomsTable.RoomData(uri);
            rooms.add(0, updatedRoomData);
        }

        updatedRoomData.pin = pin;
        // This timestamp decides the order and the five-room trim in RoomsTable.
        updatedRoomData.used = System.currentTimeMillis();
        SaveRoomAsyncTask saveRoomAsyncTask = new SaveRoomAsyncTask(updatedRoomData);
        saveRoomAsyncTask.execute();

    }

    public RoomsTable.RoomData find(String connectionString) {
        if (null == rooms) {
            return null;
        }

        for (RoomsTable.RoomData roomData : rooms) {
            if (roomData.uri.equals(connectionString)) {
                return roomData;
            }
        }
        return null;
    }

    public interface Callback {
        void onRoomsChanged(List<RoomsTable.RoomData> rooms);
    }

    public static class LoadRoomsAsyncTask extends AsyncTask<Context, Void, List<RoomsTable.RoomData>> {
        @Override
        public List<RoomsTable.RoomData> doInBackground(Context... contexts) {
            // The Context argument is not read; the query runs off the main thread.
            return RoomsTable.loadLastUsedRooms();
        }

        @Override
        public void onPostExecute(List<RoomsTable.RoomData> rooms) {
            Rooms.getInstance().setRooms(rooms);
        }
    }

    public static class SaveRoomAsyncTask extends AsyncTask<Void, Void, List<RoomsTable.RoomData>> {

        public final RoomsTable.RoomData roomToSave;

        public SaveRoomAsyncTask(RoomsTable.RoomData roomToSave) {
            this.roomToSave = roomToSave;
        }

        @Override
        public List<RoomsTable.RoomData> doInBackground(Void[] voids) {
            // id -1 marks a room that has not been stored yet.
            if (roomToSave.id != -1) {
                RoomsTable.updateRoom(roomToSave);
            } else {
                RoomsTable.saveRoom(roomToSave);
            }
            // Reloading after the write picks up the database id and the trim to five rooms.
            List<RoomsTable.RoomData> rooms = RoomsTable.loadLastUsedRooms();
            return rooms;
        }

        @Override
        public void onPostExecute(List<RoomsTable.RoomData> rooms) {
            Rooms.getInstance().setRooms(rooms);
        }
    }
}

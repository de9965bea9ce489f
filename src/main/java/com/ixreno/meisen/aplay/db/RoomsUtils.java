/*
 * Holds the in-memory room list as a static ArrayList behind one eagerly created instance. It
 * sorts that list with Collections.sort after most additions and removals. Lights of removed rooms
 * go back to BleDataUtils through addLights. Every public method except getInstance locks this
 * single instance, so those methods exclude each other. Room-count changes reach listeners through
 * notifyRoomCountChange, which runs each callback on the main thread, directly or via a
 * main-looper Handler.
 */
package com.ixreno.meisen.aplay.db;

import android.os.Handler;
import android.os.Looper;

import com.ixreno.meisen.aplay.bean.Light;
import com.ixreno.meisen.aplay.bean.Room;
import com.ixreno.meisen.aplay.service.BleDataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomsUtils {

    private static ArrayList<Room> rooms = new ArrayList<>();

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private static ArrayList<OnRoomChangeListener> roomChangeListeners = new ArrayList<>();
    private static RoomsUtils instance = new RoomsUtils();

    private RoomsUtils() {

    }

    public static RoomsUtils getInstance() {
        return instance;
    }

    /**
     * The live list is returned, so changes made through it outside this class are not covered by
     * the lock.
     */
    public synchronized ArrayList<Room> getRooms() {
        return rooms;
    }

    public synchronized int size() {
        return rooms.size();
    }

    /**
     * Checks every light in every room and removes by object each one whose address equals the
     * given string; getAddress is dereferenced, so a light without an address throws.
     */
    public void removeLightByRooms(String address) {
        synchronized (this) {
            for (int i = 0; i < rooms.size(); i++) {
                Room room = rooms.get(i);
                for (int j = 0; j < room.getLights().size(); j++) {
                    Light selectedLight = room.getLights().get(j);
                    if (selectedLight.getAddress().equals(address)) {
                        room.getLights().remove(selectedLight);
                    }
                }
            }
        }
    }


    /**
     * 插入到最后一个房间之前，然后排序；列表为空时不添加
     */
    public synchronized void addRoom(Room room) {
        // A new room goes just before the current last entry, then the sort decides its final
        // place: with [A, P] adding R gives [A, R, P] before sorting. When the list is empty or
        // already holds the room, nothing is added, but the list is still sorted.
        if (!rooms.contains(room) && rooms.size() > 0) {
            rooms.add(rooms.size() - 1, room);
        }
        Collections.sort(rooms);
    }

    /*
     * 添加房间
     * */
    public void addRooms(ArrayList<Room> list) {
        // Appends each room not already held, by Room's equals, then sorts once after the loop
        // rather than after each add.
        synchronized (this) {
            for (int i = 0; i < list.size(); i++) {
                Room room = list.get(i);
                if (!rooms.contains(room)) {
                    rooms.add(room);
                }
            }
            Collections.sort(rooms);
        }
    }

    public void addRooms(List<Room> list) {
        synchronized (this) {
            for (int i = 0; i < list.size(); i++) {
                Room room = list.get(i);
                if (!rooms.contains(room)) {
                    rooms.add(room);
                }
            }
            Collections.sort(rooms);
        }
    }

    public void removeAllRoom() {
        synchronized (this) {
            // 最后一个房间除外
            for (int i = 0; i < rooms.size() - 1; i++) {
                Room room = rooms.get(i);
                if (room.getLights().size() > 0) {
                    for (int j = 0; j < room.getLights().size(); j++) {
                        BleDataUtils.getInstance().addLights(room.getLights());
                    }
                }
            }
            rooms.clear();
        }
    }

    /**
     * 移除房间，房间里的灯交回BleDataUtils
     */
    public synchronized void removeRoom(Room room) {
        // Lights are handed back before the room is removed.
        if (!room.getLights().isEmpty()) {
            // Lights are handed to BleDataUtils before the removal, and whether or not the room is
            // in the list.
            BleDataUtils.getInstance().addLights(room.getLights());
        }
        // remove uses Room's equals and takes out only the first match.
        rooms.remove(room);
        Collections.sort(rooms);
    }


    public Room getRoomById(long id) {
        synchronized (this) {
            for (Room room : rooms) {
                // First room with this _id, or null after the loop when none has it.
                if (room.get_id() == id) return room;
            }
        }
        return null;
    }


    /**
     * 是否存在+号房间（type == 1）
     */
    public Boolean isPlusRoomKey() {
        synchronized (this) {
            for (Room room : rooms) {
                // Returns true as soon as any room has type 1; the boxed Boolean result is never
                // null.
                if (room.getType() == 1) return true;
            }
        }

        return false;
    }


    public synchronized boolean isEmpty() {
        return rooms.isEmpty();
    }


    /*******************************************************************************************************************
     * <||                                             监听房间的变化                                  ||>
     ******************************************************************************************************************/

    public synchronized void registerOnRoomChangeListener(OnRoomChangeListener listener) {
        // A listener already in the list is not added again, so it is called once per
        // notification.
        if (!roomChangeListeners.contains(listener)) {
            roomChangeListeners.add(listener);
        }
    }

    public synchronized void unRegisterOnRoomChangeListener(OnRoomChangeListener listener) {
        roomChangeListeners.remove(listener);
    }

    public void notifyRoomCountChange() {
        synchronized (this) {
            for (OnRoomChangeListener listener : roomChangeListeners) {
                // Callbacks run inline under the lock when called on the main thread; otherwise
                // they are posted and run later on the main thread, in list order.
                runOnUiThread(listener::OnRoomCountChange);
            }
        }
    }


    private void runOnUiThread(Runnable command) {
        // A thread with no Looper has myLooper null, which differs from the main looper, so it
        // posts.
        if (isAndroidMainThread()) {
            command.run();
        } else {
            mHandler.post(command);
        }
    }

    private static boolean isAndroidMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }


    public interface OnRoomChangeListener {
        void OnRoomCountChange();
    }
}

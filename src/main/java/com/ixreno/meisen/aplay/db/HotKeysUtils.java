/*
 * Keeps an in-memory list of HotKey objects behind one eagerly created instance, together with a
 * static listener list. Callers add or update keys and then call notifyOnHotKeyChange. It runs
 * each listener's callback on the main thread: directly when already there, through a main-looper
 * Handler otherwise. Listener registration and notification synchronize on the instance; the
 * key-list methods do not.
 */
package com.ixreno.meisen.aplay.db;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixreno.meisen.aplay.bean.HotKey;

import java.util.ArrayList;
import java.util.List;

public class HotKeysUtils {

    private static final String TAG = HotKeysUtils.class.getSimpleName();

    /**
     * getHotKeys returns this list itself, so callers share it and can change it directly.
     */
    private ArrayList<HotKey> hotKeys = new ArrayList<>();
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private static ArrayList<OnHotKeyChangeListener> keyChangeListeners = new ArrayList<>();
    private static HotKeysUtils instance = new HotKeysUtils();

    private HotKeysUtils() {
    }

    public static HotKeysUtils getInstance() {
        return instance;
    }


    public ArrayList<HotKey> getHotKeys() {
        return hotKeys;
    }

    public boolean isEmpty() {
        return hotKeys.isEmpty();
    }

    public int size() {
        return hotKeys.size();
    }

    /**
     * Linear scan that returns the first key whose mid matches, or null when none does.
     */
    public HotKey getHotKeyByMid(int mid) {
        for (int i = 0; i < hotKeys.size(); i++) {
            HotKey hotKey = hotKeys.get(i);
            if (hotKey.getMid() == mid) return hotKey;
        }
        return null;
    }

    /**
     * Copies only the r, g, b, c and w values into the first stored key with the same mid, keeping
     * that stored object so references held elsewhere see the new values; a key whose mid is not
     * stored is ignored, not added.
     */
    public void setHotKey(HotKey key) {
        for (int i = 0; i < hotKeys.size(); i++) {
            HotKey currentHotKey = hotKeys.get(i);
            if (currentHotKey.getMid() == key.getMid()) {
                Log.i(TAG, "找到更新 ");
                currentHotKey.setrValue(key.getrValue());
                currentHotKey.setgValue(key.getgValue());
                currentHotKey.setbValue(key.getbValue());
                currentHotKey.setcValue(key.getcValue());
                currentHotKey.setwValue(key.getwValue());
                return;
            }
        }
    }

    public void addHotKey(HotKey key) {
        // contains relies on HotKey's equals, so whatever that method treats as equal is not added
        // twice.
        if (!hotKeys.contains(key)) {
            hotKeys.add(key);
        }
    }

    /**
     * Both overloads do the same de-duplicating append in list order; this one is picked when the
     * argument's static type is ArrayList.
     */
    public void addHotKeys(ArrayList<HotKey> list) {
        for (int i = 0; i < list.size(); i++) {
            HotKey hotKey = list.get(i);
            if (!hotKeys.contains(hotKey)) {
                hotKeys.add(hotKey);
            }
        }
    }

    public void addHotKeys(List<HotKey> list) {
        for (int i = 0; i < list.size(); i++) {
            HotKey hotKey = list.get(i);
            if (!hotKeys.contains(hotKey)) {
                hotKeys.add(hotKey);
            }
        }
    }

    public void removeHotKey(HotKey key) {
        hotKeys.remove(key);
    }


    // 监听HotKey的变化
    public synchronized void registerOnHotKeyChangeListener(OnHotKeyChangeListener listener) {
        // Registering the same listener twice keeps a single entry, so it gets one call per
        // notification.
        if (!keyChangeListeners.contains(listener)) {
            keyChangeListeners.add(listener);
        }
    }

    public synchronized void unRegisterOnHotKeyChangeListener(OnHotKeyChangeListener listener) {
        keyChangeListeners.remove(listener);
    }

    public void notifyOnHotKeyChange() {
        synchronized (this) {
            for (OnHotKeyChangeListener listener : keyChangeListeners) {
                // On the main thread each callback runs immediately while the lock is held. From
                // any other thread it is only posted, so the callbacks run later on the main
                // thread, in list order.
                runOnUiThread(listener::OnHotKeyChange);
            }
        }
    }


    private void runOnUiThread(Runnable command) {
        // A thread without a Looper gets null from myLooper, which never equals the main looper,
        // so such callers post.
        if (isAndroidMainThread()) {
            command.run();
        } else {
            mHandler.post(command);
        }
    }

    private static boolean isAndroidMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public interface OnHotKeyChangeListener {
        void OnHotKeyChange();
    }
}

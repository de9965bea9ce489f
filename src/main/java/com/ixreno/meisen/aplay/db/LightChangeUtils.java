/*
 * Broadcasts a no-argument light-change signal from one eagerly created instance to the listeners
 * in a static list. notifyLightChange walks that list under the instance lock. It delivers each
 * onLightChange on the main thread: inline when the caller is already there, posted through a
 * main-looper Handler otherwise.
 */
package com.ixreno.meisen.aplay.db;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LightChangeUtils {

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private static ArrayList<OnLightChangeListener> onLightChangeListeners = new ArrayList<>();
    private static LightChangeUtils instance = new LightChangeUtils();

    private LightChangeUtils() {
    }

    public static LightChangeUtils getInstance() {
        return instance;
    }


    /*******************************************************************************************************************
     * <||                                             监听房间下灯颜色的变化                                  ||>
     ******************************************************************************************************************/
    public synchronized void registerOnLightColorChangeListener(OnLightChangeListener listener) {
        // Duplicate registration is ignored, so each listener receives at most one call per
        // notification.
        if (!onLightChangeListeners.contains(listener)) {
            onLightChangeListeners.add(listener);
        }
    }

    public synchronized void unRegisterOnLightColorChangeListener(OnLightChangeListener listener) {
        onLightChangeListeners.remove(listener);
    }

    public void notifyLightChange() {
        synchronized (this) {
            for (OnLightChangeListener listener : onLightChangeListeners) {
                // Inline callbacks run while the lock is held; posted ones run after this method
                // returns, in list order.
                runOnUiThread(listener::onLightChange);
            }
        }
    }

    private void runOnUiThread(Runnable command) {
        // myLooper is null on a thread without a Looper, so such callers always take the posting
        // branch.
        if (isAndroidMainThread()) {
            command.run();
        } else {
            mHandler.post(command);
        }
    }

    private static boolean isAndroidMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }


    public interface OnLightChangeListener {
        void onLightChange();
    }
}

/*
 * Switches the app's mode in two steps. switchMode stores the new mode and posts this runnable;
 * run checks at once and then every 500 ms until no peripheral connection is in progress, then
 * disconnects all peripherals, clears the ready queue and restarts the BLE manager. While isSwitch
 * is set, further switchMode calls return without storing their mode.
 */
package com.ixreno.meisen.aplay.service;

import android.content.Context;
import android.os.Handler;

import com.ixreno.meisen.aplay.utils.ModeManager;

public class SwitchModeUtils implements Runnable {
    private volatile boolean isSwitch = false;
    private static SwitchModeUtils instance;
    private Handler handler;

    private SwitchModeUtils(){
        // The no-argument Handler binds to the looper of the thread that first calls getInstance,
        // and run executes on that thread.
        handler = new Handler();
    }
    public static SwitchModeUtils getInstance() {
        if (instance == null) {
            instance = new SwitchModeUtils();
        }
        return instance;
    }

    public boolean isSwitch() {
        return isSwitch;
    }

    public void switchMode(Context context,String mode){
        if (isSwitch) return;
        isSwitch = true;
        ModeManager.setMode(context,mode);
        handler.post(this);
    }

    @Override
    public void run() {
        if (!InLuxServiceHelper.getInstance().isPeripheralConning()){
            BleDataUtils.getInstance().disConnectAllPeripheral();
            BleDataUtils.getInstance().clearReadyQueueCache();
            InLuxServiceHelper.getInstance().startBleManager();
            isSwitch = false;
            handler.removeCallbacks(this);
        }else {
            handler.postDelayed(this, 500);
        }
    }
}

/*
 * Runs A2DP connection attempts off the caller's thread and reports the outcome as one Message to
 * the given Handler. The Message has what 301, arg1 0 on success or -1 on failure, and the device
 * in obj.
 */
package com.ixreno.meisen.aplay.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Message;

public class A2dpConnectThreed extends Thread {

    BluetoothProfile bluetoothProfile;
    BluetoothDevice bluetoothDevice;
    Handler myHandler;
    private static final int BLUETOOTH_A2DP = 301;
    private static int a2dpSuccess = 0;
    private static int a2dpFail = -1;

    public A2dpConnectThreed(Handler myHandler, BluetoothProfile bluetoothProfile, BluetoothDevice bluetoothDevice) {
        this.myHandler = myHandler;
        this.bluetoothDevice = bluetoothDevice;
        this.bluetoothProfile = bluetoothProfile;
    }

    @Override
    public void run() {
        super.run();
        boolean connected = false;
        int i = 0;
        // Makes up to five attempts, each followed by a one-second sleep, including the attempt
        // that succeeds. A device that never connects is reported as failed after roughly five
        // seconds.
        while ((i < 5) && !connected) {
            connected = A2dpConnect.a2dpConnect(bluetoothProfile, bluetoothDevice);
            i++;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Message message = new Message();
        message.obj = bluetoothDevice;
        message.arg1 = connected ? a2dpSuccess : a2dpFail;
        message.what = BLUETOOTH_A2DP;

        myHandler.sendMessage(message);
    }
}

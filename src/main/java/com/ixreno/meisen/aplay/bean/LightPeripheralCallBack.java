/*
 * Receives the BluetoothDevice on three connection events: connection finished, disconnected, and
 * the no-company-device case.
 */
package com.ixreno.meisen.aplay.bean;

import android.bluetooth.BluetoothDevice;

public interface LightPeripheralCallBack {

     void onConnFinish(BluetoothDevice device);

     void onDisconnected(BluetoothDevice device);

     void onNoCompanyDevice(BluetoothDevice device);

}

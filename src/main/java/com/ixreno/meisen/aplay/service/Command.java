/*
 * Static helpers that each run one GATT operation on a connected BluetoothGatt. Each helper looks
 * up the service and then the characteristic by UUID and returns false as soon as either is
 * missing, so false means a lookup failed or the call was refused. True means only that the
 * request was accepted locally; the result of a read or write arrives later through the GATT
 * callback.
 */
package com.ixreno.meisen.aplay.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public class Command {
    public static final String TAG = "Command";

    public static boolean setNotifyEnable(BluetoothGatt gatt, UUID service_uuid, UUID characteristic_uuid, boolean enable) {
        BluetoothGattService service = gatt.getService(service_uuid);
        if (service == null) return false;

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristic_uuid);
        if (characteristic == null) return false;

        // Only switches local notification delivery for this characteristic; no descriptor is
        // written here.
        return gatt.setCharacteristicNotification(characteristic, enable);
    }

    public static boolean Write(BluetoothGatt gatt, UUID service_uuid, UUID characteristic_uuid, String value) {
        BluetoothGattService service = gatt.getService(service_uuid);
        if (service == null) return false;

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristic_uuid);
        if (characteristic == null) return false;

        // The value is stored on the characteristic first; if that fails, no write is issued.
        if (!characteristic.setValue(value)) return false;

        if (!gatt.writeCharacteristic(characteristic)) return false;

        return true;
    }

    /**
     * Byte-array form of Write, with the same steps and return rules.
     */
    public static boolean Write(BluetoothGatt gatt, UUID service_uuid, UUID characteristic_uuid, byte[] value) {
        BluetoothGattService service = gatt.getService(service_uuid);
        if (service == null) return false;

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristic_uuid);
        if (characteristic == null) return false;

        if (!characteristic.setValue(value)) return false;

        if (!gatt.writeCharacteristic(characteristic)) return false;

        return true;
    }

    public static boolean Read(BluetoothGatt gatt, UUID service_uuid, UUID characteristic_uuid) {
        BluetoothGattService service = gatt.getService(service_uuid);
        if (service == null) return false;

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristic_uuid);
        if (characteristic == null) return false;

        // The value read is not returned here; it comes through the GATT read callback once the
        // request completes.
        if (!gatt.readCharacteristic(characteristic)) return false;

        return true;
    }
}

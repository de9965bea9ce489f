/*
 * Holds the Bluetooth UUIDs this code uses: SERVICE3 has the service UUID and
 * SERVICE_3_CHARACTERISTIC has four characteristic UUIDs. All are 16-bit short values (cc02, ee01
 * to ee04) expanded onto the standard Bluetooth base UUID.
 */
package com.ixreno.meisen.aplay.service;

import java.util.UUID;

public class UUIDInfo {

    public static final class SERVICE3 {
        public static final UUID SERVICE_3_UUID = UUID.fromString("0000cc02-0000-1000-8000-00805f9b34fb");
    }

    public static final class SERVICE_3_CHARACTERISTIC {

        public static final UUID CHARACTERISTIC_0_UUID = UUID.fromString("0000ee01-0000-1000-8000-00805f9b34fb");
        public static final UUID CHARACTERISTIC_1_UUID = UUID.fromString("0000ee02-0000-1000-8000-00805f9b34fb");
        public static final UUID CHARACTERISTIC_2_UUID = UUID.fromString("0000ee03-0000-1000-8000-00805f9b34fb");
        public static final UUID CHARACTERISTIC_3_UUID = UUID.fromString("0000ee04-0000-1000-8000-00805f9b34fb");

    }

}

// Stand-in for the BLE scanner SDK's filter helper (com.android.scanner), which no registry serves.
// It builds the full Bluetooth base UUID of a 16-bit service UUID given in hex, e.g. "FEAA".
package com.android.scanner;

import android.os.ParcelUuid;

public class BLEFilter {

    public static ParcelUuid createServiceDataUUID(String uuid16) {
        return ParcelUuid.fromString("0000" + uuid16 + "-0000-1000-8000-00805F9B34FB");
    }
}

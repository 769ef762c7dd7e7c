// Stand-in for the BLE scanner SDK's scan result (com.android.scanner), which no registry serves.
// The scanner is a device: a run gives a result as the raw advertising bytes a beacon sent
// (length/type/data structures), and getScanRecord() reads them with the platform's ScanRecord.
package com.android.scanner;

import android.bluetooth.le.ScanRecord;

public class ScanBLEResult {

    private final ScanRecord mScanRecord;

    public ScanBLEResult(byte[] advertisingBytes) {
        mScanRecord = ScanRecord.parseFromBytes(advertisingBytes);
    }

    public ScanRecord getScanRecord() {
        return mScanRecord;
    }
}

/*
 * Decodes Eddystone service data from a scan result into one of three frame kinds, chosen by the
 * first payload byte: a hex UID, a decoded URL or TLM telemetry. fromScanResult pulls the service
 * data, and parse creates the frame and hands it to one helper. That helper fills only its own
 * field, so at most one of eddystoneUid, url and tlm is set. A payload too short for its kind
 * still comes back as a non-null frame with every field null.
 */
package com.midarel.beacon.kit;

import android.os.ParcelUuid;

import com.android.scanner.BLEFilter;
import com.android.scanner.ScanBLEResult;

class EddystoneFrame {
    String eddystoneUid;
    String url;
    TLM tlm;

    static EddystoneFrame fromScanResult(ScanBLEResult result) {
        EddystoneFrame retEddystoneFrame = null;
        ParcelUuid amaUUID = BLEFilter.createServiceDataUUID("FEAA");
        byte[] amaBytes = result.getScanRecord().getServiceData(amaUUID);
        // No service data under that UUID means the result is null.
        if (amaBytes != null) {
            retEddystoneFrame = parse(amaBytes);
        }
        return retEddystoneFrame;
    }

    private static EddystoneFrame parse(byte[] bytes) {
        if (bytes.length < 1) {
            return null;
        }
        EddystoneFrame eddystoneFrame = new EddystoneFrame();
        int type = bytes[0] & 0xFF;
        switch (type) {
            case 0x00:
                parseUid(eddystoneFrame, bytes);
                break;
            case 0x10:
                parseUrl(eddystoneFrame, bytes);
                break;
            case 0x20:
                parseTlm(eddystoneFrame, bytes);
                break;
            default:
                // Unknown frame types make the whole result null, not an empty frame.
                eddystoneFrame = null;
        }
        return eddystoneFrame;
    }

    private static void parseUid(EddystoneFrame frame, byte[] bytes) {
        if (bytes.length < 18) {
            return;
        }
        byte[] uuidBytes = new byte[16];
        // Byte 1 is skipped, and the 16 bytes at offsets 2 to 17 become the hex id, which is why
        // at least 18 bytes are required.
        System.arraycopy(bytes, 2, uuidBytes, 0, uuidBytes.length);
        frame.eddystoneUid = MidarelUtils.bytesToHex(uuidBytes);
    }

    private static void parseUrl(EddystoneFrame frame, byte[] bytes) {
        if (bytes.length < 2) {
            return;
        }
        // Everything after the first two bytes goes to decodeUrl. A payload of exactly 2 bytes
        // passes an empty array.
        byte[] tempBytes = new byte[bytes.length - 2];
        System.arraycopy(bytes, 2, tempBytes, 0, tempBytes.length);
        frame.url = MidarelUtils.decodeUrl(tempBytes);
    }

    private static void parseTlm(EddystoneFrame frame, byte[] bytes) {
        if (bytes.length < 14) {
            return;
        }
        TLM tlmInfo = new TLM();
        // only TLM version 0 is decoded
        switch (bytes[1]) {
            case 0x00:
                tlmInfo.batteryVoltage = ((bytes[2] & 0xFF) << 8) + (bytes[3] & 0xFF);
                // Signed whole degrees plus a fraction in 1/256 steps, so bytes 0x15 and 0x80 give
                // 21.5.
                tlmInfo.temperature = bytes[4] + ((bytes[5] & 0xFF) / 256.0);
                // Both counters are read big-endian from four bytes each.
                tlmInfo.advertisingPduCount = ((bytes[6] & 0xFF) << 24) + ((bytes[7] & 0xFF) << 16) + ((bytes[8] & 0xFF) << 8) + (bytes[9] & 0xFF);
                tlmInfo.timeSincePowerOn = ((bytes[10] & 0xFF) << 24) + ((bytes[11] & 0xFF) << 16) + ((bytes[12] & 0xFF) << 8) + (bytes[13] & 0xFF);
                frame.tlm = tlmInfo;
                break;
        }
    }
}

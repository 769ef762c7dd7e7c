/*
 * Reads manufacturer data under company id 0x4c from a scan result and decodes it into a UUID
 * string, major, minor and tx power. It returns null when the data is absent, shorter than 23
 * bytes, or does not start with the bytes 0x02 0x15.
 */
package com.midarel.beacon.kit;

import com.android.scanner.ScanBLEResult;

class IBeaconFrame {
    String uuid;
    int major;
    int minor;
    int txPower;

    static IBeaconFrame fromScanResult(ScanBLEResult result) {
        IBeaconFrame retIBeaconFrame = null;
        byte[] iBeaconBytes = result.getScanRecord().getManufacturerSpecificData(0x4c);
        if (iBeaconBytes != null) {
            retIBeaconFrame = parse(iBeaconBytes);
        }
        return retIBeaconFrame;
    }

    private static IBeaconFrame parse(byte[] bytes) {
        IBeaconFrame iBeaconFrame = null;
        if (bytes.length < 23) {
            return null;
        }
        byte index0 = bytes[0];
        byte index1 = bytes[1];
        if (((index0 == 0x02) && (index1 == 0x15))) {
            iBeaconFrame = new IBeaconFrame();
            byte[] uuidBytes = new byte[16];
            System.arraycopy(bytes, 2, uuidBytes, 0, 16);
            String hex = MidarelUtils.bytesToHex(uuidBytes);
            // The 16 id bytes are split into groups of 8, 4, 4, 4 and 12 hex digits, joined with
            // dashes and upper-cased.
            iBeaconFrame.uuid = (hex.substring(0, 8) + "-"
                    + hex.substring(8, 12) + "-"
                    + hex.substring(12, 16) + "-"
                    + hex.substring(16, 20) + "-"
                    + hex.substring(20, 32)).toUpperCase();
            // Major and minor are big-endian unsigned 16-bit values, so 0x01 0x02 gives 258.
            iBeaconFrame.major = ((bytes[18] & 0xFF) << 8) + (bytes[19] & 0xFF);
            iBeaconFrame.minor = ((bytes[20] & 0xFF) << 8) + (bytes[21] & 0xFF);
            // Kept as a signed byte, so 0xC5 becomes -59.
            iBeaconFrame.txPower = bytes[22];
        }
        return iBeaconFrame;
    }
}

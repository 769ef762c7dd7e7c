package com.midarel.beacon.kit;

import com.android.scanner.ScanBLEResult;

import java.util.HashMap;

/**
 * A beacon seen by the scanner, as handed to a {@link BeaconManagerListener}.
 */
public class Beacon {
    private final String serialNumber;

    public Beacon(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * The beacon a scan result comes from, as the kit's frame reads it: the serial number is the
     * instance id of the kit's own frame. Null when the result holds no frame of the kit. keys:
     * encrypted frames' keys by id.
     */
    public static Beacon fromScanResult(ScanBLEResult result, HashMap<String, byte[]> keys) {
        MidarelBeaconFrame frame = MidarelBeaconFrame.fromScanResult(result, keys);
        if (frame == null) {
            return null;
        }
        return new Beacon(frame.instanceId);
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * The motion state a frame reports. DISABLED is also given to frame types that carry none.
     */
    public enum MovingState {
        UNKNOWN, DISABLED, STILL, MOVING;

        // 0 = motion sensing off, 1 = still, 2 = moving; any other code is UNKNOWN
        public static MovingState getMovingState(int code) {
            switch (code) {
                case 0:
                    return DISABLED;
                case 1:
                    return STILL;
                case 2:
                    return MOVING;
                default:
                    return UNKNOWN;
            }
        }
    }
}

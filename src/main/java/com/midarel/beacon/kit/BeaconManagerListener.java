package com.midarel.beacon.kit;

import java.util.ArrayList;

/**
 * Told by the beacon manager about the beacons in range.
 */
public interface BeaconManagerListener {
    /** All beacons in range after a scan round. */
    void onUpdateBeacon(ArrayList<Beacon> beacons);

    /** A beacon that was not in range before. */
    void onNewBeacon(Beacon beacon);

    /** A beacon that is no longer in range. */
    void onGoneBeacon(Beacon beacon);
}

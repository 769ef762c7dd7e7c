/*
 * Holds a beacon's transmit power and advertising interval, each set through its own
 * package-private setter; either field stays null until it is set.
 */
package com.midarel.beacon.kit;

import com.midarel.beacon.kit.constants.AdvertisingInterval;
import com.midarel.beacon.kit.constants.TransmitPower;

/**
 * The radio settings a beacon reports.
 */
class BaseSettings {
    private TransmitPower transmitPower;
    private AdvertisingInterval advertisingInterval;

    void setTransmitPower(TransmitPower transmitPower) {
        this.transmitPower = transmitPower;
    }

    void setAdvertisingInterval(AdvertisingInterval advertisingInterval) {
        this.advertisingInterval = advertisingInterval;
    }
}

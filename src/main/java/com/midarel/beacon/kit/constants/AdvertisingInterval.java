package com.midarel.beacon.kit.constants;

/**
 * Advertising intervals, by the 4-bit code a frame carries; other codes give UNKNOWN.
 */
public enum AdvertisingInterval {
    MS_100(0), MS_200(1), MS_300(2), MS_500(3), MS_1000(4),
    MS_2000(5), MS_5000(6), MS_10000(7), UNKNOWN(-1);

    private final int code;

    AdvertisingInterval(int code) {
        this.code = code;
    }

    public static AdvertisingInterval getAdvertisingInterval(int code) {
        for (AdvertisingInterval interval : values()) {
            if (interval.code == code) {
                return interval;
            }
        }
        return UNKNOWN;
    }
}

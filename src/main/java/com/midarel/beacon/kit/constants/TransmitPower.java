package com.midarel.beacon.kit.constants;

/**
 * Transmit power levels, by the 4-bit code a frame carries; other codes give UNKNOWN.
 */
public enum TransmitPower {
    DBM_MINUS_30(0), DBM_MINUS_20(1), DBM_MINUS_16(2), DBM_MINUS_12(3),
    DBM_MINUS_8(4), DBM_MINUS_4(5), DBM_0(6), DBM_4(7), UNKNOWN(-1);

    private final int code;

    TransmitPower(int code) {
        this.code = code;
    }

    public static TransmitPower getTransmitPower(int code) {
        for (TransmitPower power : values()) {
            if (power.code == code) {
                return power;
            }
        }
        return UNKNOWN;
    }
}

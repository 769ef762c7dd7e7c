package com.midarel.beacon.kit.constants;

/**
 * How a beacon saves energy: off, or by its light sensor (dark = quiet).
 */
public enum EnergySavingMode {
    DISABLED, LIGHT_SENSOR
}

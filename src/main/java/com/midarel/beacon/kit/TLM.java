package com.midarel.beacon.kit;

/**
 * Eddystone-TLM (version 0) telemetry.
 */
class TLM {
    /** Battery voltage in mV. */
    int batteryVoltage;
    /** Beacon temperature in degrees Celsius (8.8 fixed point). */
    double temperature;
    /** Advertising PDUs sent since power-on. */
    int advertisingPduCount;
    /** Time since power-on, in 0.1 s units. */
    int timeSincePowerOn;
}

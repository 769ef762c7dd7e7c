/*
 * Shared helpers that turn raw payload bytes into an upper-case hex id, a temperature, a humidity
 * value and a moving state. The frame parser subclass calls them on plain or decrypted bytes.
 */
package com.midarel.beacon.kit;

import java.math.BigDecimal;

class BeaconFrameBase {

    // three-byte ids get a fixed prefix to form a six-byte id
    static String toUid(byte[] uidBytes) {
        // Any length other than 3 or 6 leaves this null, so the method returns null. Otherwise the
        // hex string is upper-cased.
        String retUID = null;
        if (uidBytes.length == 3) {
            retUID = "0117C5" + MidarelUtils.bytesToHex(uidBytes);
        } else if (uidBytes.length == 6) {
            retUID = MidarelUtils.bytesToHex(uidBytes);
        }
        return retUID != null ? retUID.toUpperCase() : null;
    }

    static Integer toTemperature(byte temperatureByte) {
        Integer ret = null;
        int temperatureInt = temperatureByte & 0xFF;
        // 0xFF means no reading and gives null. Any other unsigned byte is offset by 10, so 0x1E
        // gives 20.
        if (temperatureInt != 0xFF) {
            ret = temperatureInt - 10;
        }
        return ret;
    }

    static Double toHumidity(byte humidityByte1, byte humidityByte2) {
        Double retHumidity = null;
        int humidityInt1 = humidityByte1 & 0xFF;
        int humidityInt2 = humidityByte2 & 0xFF;
        // A first byte of 0xFF means no humidity, whatever the second byte holds.
        if (humidityInt1 != 0xFF) {
            retHumidity = decodeValue(humidityInt1, humidityInt2);
        }
        return retHumidity;
    }

    // high nibble of the first byte is a power-of-two exponent, the rest forms the mantissa
    private static double decodeValue(int first, int last) {
        // Only the low nibble of last is used. For first 0x12 and last 0x34: 2^1 * (2*16 + 4) *
        // 0.045 = 3.24. The value is then rounded half-up to three decimals through its decimal
        // string.
        double rhValue = (Math.pow(2, first / 16) * ((first % 16) * 16 + last % 16)) * 0.045;
        BigDecimal bigDecimal = new BigDecimal(Double.toString(rhValue));
        return bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    static Beacon.MovingState toMovingState(byte movingStateByte) {
        return Beacon.MovingState.getMovingState(movingStateByte & 0xFF);
    }
}

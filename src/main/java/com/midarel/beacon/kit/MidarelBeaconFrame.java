/*
 * Decodes the service data under UUID 81E7 into a MidarelBeaconFrame, using the id, temperature,
 * humidity and moving-state decoders inherited from BeaconFrameBase. parse reads the version bytes
 * at offsets 0 and 1. Bits 4 to 6 of byte 2 then select one of four decoders, and type 64 narrows
 * further on the full byte to 65 or 66. Plain layouts are read straight from the payload.
 * Encrypted layouts look up a 14-byte key in the caller's map by the two bytes at offsets 3 and 4,
 * and decrypt the 16 bytes from offset 7. Their result is accepted only when the last decrypted
 * byte matches Checksum.compute of the three id bytes. All decoders write into one frame that
 * parse returns only on success.
 */
package com.midarel.beacon.kit;

import android.os.ParcelUuid;

import com.android.scanner.BLEFilter;
import com.android.scanner.ScanBLEResult;
import com.midarel.beacon.kit.constants.AdvertisingInterval;
import com.midarel.beacon.kit.constants.EnergySavingMode;
import com.midarel.beacon.kit.constants.TransmitPower;

import java.util.HashMap;

class MidarelBeaconFrame extends BeaconFrameBase {
    String protocolVersion;
    String firmwareVersion;
    int sequence;
    String instanceId;
    int battery;
    /**
     * Boxed so these stay null on frame types that carry no such reading. Voltage and pressure are
     * set only by types 16, 48 and 65; temperature and humidity only by 32, 48 and 66, and may
     * also be null for a 0xFF byte.
     */
    Integer voltage;
    Integer pressure;
    Integer temperature;
    Double humidity;
    int advertisingCount;
    /**
     * UNKNOWN remains for type 65, which reads no moving state, while type 16 sets DISABLED.
     */
    Beacon.MovingState movingState = Beacon.MovingState.UNKNOWN;
    /**
     * Every successful decoder fills these three from the decodeFlags output; the energy mode
     * follows the light-sensor flag.
     */
    TransmitPower transmitPower;
    AdvertisingInterval advertisingInterval;
    EnergySavingMode energySavingMode;
    /**
     * Copied one by one from FrameConfig; decodeFlags shows which bit each flag reads.
     */
    boolean motionFlag;
    boolean temperatureFlag;
    boolean lightSensorFlag;
    boolean tamperFlag;
    boolean accelerometerFlag;
    boolean buttonFlag;

    static MidarelBeaconFrame fromScanResult(ScanBLEResult result, HashMap<String, byte[]> keys) {
        MidarelBeaconFrame retMidarelBeaconFrame = null;
        ParcelUuid midarelUUID = BLEFilter.createServiceDataUUID("81E7");
        byte[] midarelBytes = result.getScanRecord().getServiceData(midarelUUID);
        // keys may be null; then every encrypted payload fails, while plain ones still decode.
        if (midarelBytes != null) {
            retMidarelBeaconFrame = parse(midarelBytes, keys);
        }
        return retMidarelBeaconFrame;
    }

    private static MidarelBeaconFrame parse(byte[] bytes, HashMap<String, byte[]> keys) {
        MidarelBeaconFrame retMidarelBeaconFrame = null;
        // Bytes 0 to 2 are read unconditionally, so shorter payloads are rejected here. Each
        // decoder checks its own larger minimum.
        if (bytes.length < 3) {
            return null;
        }
        MidarelBeaconFrame midarelBeaconFrame = new MidarelBeaconFrame();
        int versionByte11 = bytes[0] & 0xFF;
        int versionByte12 = bytes[1] & 0xFF;
        midarelBeaconFrame.protocolVersion = Integer.toHexString(versionByte11).toUpperCase();
        // The high and low nibbles of byte 1 become the two sides of a dotted version. Byte 1 of
        // 0x41 gives "4.1", and byte 0 of 0xC1 gives protocol "C1".
        midarelBeaconFrame.firmwareVersion = Integer.toHexString(versionByte12 / 0x10).toUpperCase() + "." + Integer.toHexString(versionByte12 % 0x10).toUpperCase();
        if (isVersionSupported(versionByte11, versionByte12)) {
            boolean parseSuccess = false;
            // Masking with 112 (0x70) keeps only bits 4 to 6. So 0x21 and 0xA1 both select type
            // 32, and masked values 0, 80, 96 and 112 match no case and yield null.
            int dueByte = bytes[2] & 112;
            switch (dueByte) {
                case 16:
                    parseSuccess = decodeType16(midarelBeaconFrame, bytes, keys);
                    break;
                case 32:
                    parseSuccess = decodeType32(midarelBeaconFrame, bytes, keys);
                    break;
                case 48:
                    parseSuccess = decodeType48(midarelBeaconFrame, bytes, keys);
                    break;
                case 64:
                    parseSuccess = decodeType64(midarelBeaconFrame, bytes, keys);
                    break;
            }
            // A failed decoder may already have written fields, so the frame is returned only on
            // success and is otherwise dropped.
            if (parseSuccess) {
                retMidarelBeaconFrame = midarelBeaconFrame;
            }
        }
        return retMidarelBeaconFrame;
    }

    private static boolean isVersionSupported(int versionByte11, int versionByte12) {
        // Both bytes are compared as unsigned values. 193 is 0xC1 and 65 is 0x41, the highest
        // protocol and firmware bytes accepted.
        return ((versionByte11 <= 193) && (versionByte12 <= 65));
    }

    private static boolean decodeType16(MidarelBeaconFrame frame, byte[] bytes, HashMap<String, byte[]> keys) {
        boolean retIsSuccess = false;
        // Bytes 3 and 4 must exist to tell the plain layout from the encrypted one before any
        // other length can be checked.
        if (bytes.length < 5) {
            return false;
        }
        int securityByte = bytes[3] & 0xFF;
        int extByte = bytes[4] & 0xFF;
        // Both zero means a plain payload. Any other pair is used as the key-map lookup id for an
        // encrypted one.
        if (securityByte == 0 && extByte == 0) {
            // The plain layout reads up to byte 20, and bytes 5, 6 and 10 to 12 are not read.
            if (bytes.length < 21) {
                return false;
            }
            byte[] tmepBytes = new byte[3];
            System.arraycopy(bytes, 7, tmepBytes, 0, tmepBytes.length);
            frame.instanceId = toUid(tmepBytes);
            // Voltage and pressure are big-endian 16-bit values, so 0x0C 0xE4 gives 3300.
            frame.voltage = ((bytes[13] & 0xFF) << 8) + (bytes[14] & 0xFF);
            frame.pressure = ((bytes[15] & 0xFF) << 8) + (bytes[16] & 0xFF);
            frame.sequence = bytes[17] & 0xFF;
            FrameConfig frameConfig = decodeFlags(bytes[18], bytes[19]);
            frame.transmitPower = TransmitPower.getTransmitPower(frameConfig.transmitPowerCode);
            frame.advertisingInterval = AdvertisingInterval.getAdvertisingInterval(frameConfig.advertisingIntervalCode);
            frame.motionFlag = frameConfig.motionFlag;
            frame.temperatureFlag = frameConfig.temperatureFlag;
            frame.lightSensorFlag = frameConfig.lightSensorFlag;
            frame.tamperFlag = frameConfig.tamperFlag;
            frame.accelerometerFlag = frameConfig.accelerometerFlag;
            frame.buttonFlag = frameConfig.buttonFlag;
            frame.energySavingMode = toEnergyMode(frame.lightSensorFlag);
            // This layout carries no movement or advertising-count field, so fixed values are set
            // instead.
            frame.movingState = Beacon.MovingState.DISABLED;
            frame.advertisingCount = 0;
            // battery takes the signed byte value, so 0x64 gives 100.
            frame.battery = bytes[20];
            retIsSuccess = true;
        } else {
            byte[] tempBytes = new byte[2];
            System.arraycopy(bytes, 3, tempBytes, 0, tempBytes.length);
            byte[] secretKeyBytes = findKeyBytes(tempBytes, keys);
            // The result stays false for a missing key, a key not exactly 14 bytes long, or a
            // payload under 23 bytes (offset 7 plus 16 cipher bytes).
            if (secretKeyBytes != null && secretKeyBytes.length == 14 && bytes.length >= 23) {
                byte[] encryptBytes = new byte[16];
                System.arraycopy(bytes, 7, encryptBytes, 0, encryptBytes.length);
                // 14 bytes from the key map followed by two bytes taken from the frame
                byte[] ivBytes = new byte[16];
                System.arraycopy(secretKeyBytes, 0, ivBytes, 0, secretKeyBytes.length);
                System.arraycopy(bytes, 5, ivBytes, 14, 2);
                byte[] decryptBytes = MidarelUtils.decrypt_AES_128(encryptBytes, ivBytes);
                byte[] uidBytes = new byte[3];
                // Each decrypted field sits 7 bytes earlier than in the plain layout, because the
                // cipher text starts at payload offset 7. The id is at 0 to 2, voltage at 6 and 7,
                // battery at 13.
                System.arraycopy(decryptBytes, 0, uidBytes, 0, uidBytes.length);
                frame.instanceId = toUid(uidBytes);
                frame.voltage = ((decryptBytes[6] & 0xFF) << 8) + (decryptBytes[7] & 0xFF);
                frame.pressure = ((decryptBytes[8] & 0xFF) << 8) + (decryptBytes[9] & 0xFF);
                frame.sequence = decryptBytes[10] & 0xFF;
                FrameConfig frameConfig = decodeFlags(decryptBytes[11], decryptBytes[12]);
                frame.transmitPower = TransmitPower.getTransmitPower(frameConfig.transmitPowerCode);
                frame.advertisingInterval = AdvertisingInterval.getAdvertisingInterval(frameConfig.advertisingIntervalCode);
                frame.motionFlag = frameConfig.motionFlag;
                frame.temperatureFlag = frameConfig.temperatureFlag;
                frame.lightSensorFlag = frameConfig.lightSensorFlag;
                frame.tamperFlag = frameConfig.tamperFlag;
                frame.accelerometerFlag = frameConfig.accelerometerFlag;
                frame.buttonFlag = frameConfig.buttonFlag;
                frame.energySavingMode = toEnergyMode(frame.lightSensorFlag);
                frame.movingState = Beacon.MovingState.DISABLED;
                frame.advertisingCount = 0;
                frame.battery = decryptBytes[13];
                // the last decrypted byte must match the check value of the uid bytes
                int validateByte = (decryptBytes[15] & 0xFF);
                retIsSuccess = (validateByte == Checksum.compute(uidBytes));
            }
        }
        return retIsSuccess;
    }

    private static boolean decodeType32(MidarelBeaconFrame frame, byte[] bytes, HashMap<String, byte[]> keys) {
        boolean retIsSuccess = false;
        if (bytes.length < 5) {
            return false;
        }
        int securityByte = bytes[3] & 0xFF;
        int extByte = bytes[4] & 0xFF;
        if (securityByte == 0 && extByte == 0) {
            // The plain layout reads up to byte 19, and bytes 5 and 6 are skipped.
            if (bytes.length < 20) {
                return false;
            }
            byte[] tmepBytes = new byte[3];
            System.arraycopy(bytes, 7, tmepBytes, 0, tmepBytes.length);
            frame.instanceId = toUid(tmepBytes);
            // Unlike type 16 there is no voltage or pressure; sequence and flags follow the id
            // directly.
            frame.sequence = bytes[10] & 0xFF;
            FrameConfig frameConfig = decodeFlags(bytes[11], bytes[12]);
            frame.transmitPower = TransmitPower.getTransmitPower(frameConfig.transmitPowerCode);
            frame.advertisingInterval = AdvertisingInterval.getAdvertisingInterval(frameConfig.advertisingIntervalCode);
            frame.motionFlag = frameConfig.motionFlag;
            frame.temperatureFlag = frameConfig.temperatureFlag;
            frame.lightSensorFlag = frameConfig.lightSensorFlag;
            frame.tamperFlag = frameConfig.tamperFlag;
            frame.accelerometerFlag = frameConfig.accelerometerFlag;
            frame.buttonFlag = frameConfig.buttonFlag;
            frame.energySavingMode = toEnergyMode(frame.lightSensorFlag);
            // Temperature and humidity go through the BeaconFrameBase decoders, so a 0xFF byte
            // marks either one as absent.
            frame.temperature = toTemperature(bytes[13]);
            frame.humidity = toHumidity(bytes[14], bytes[15]);
            // This count is little-endian, low byte first: 0x34 then 0x12 gives 4660, unlike the
            // big-endian voltage fields.
            frame.advertisingCount = (bytes[16] & 0xFF) + ((bytes[17] & 0xFF) << 8);
            frame.movingState = toMovingState(bytes[18]);
            frame.battery = bytes[19];
            retIsSuccess = true;
        } else {
            byte[] tempBytes = new byte[2];
            System.arraycopy(bytes, 3, tempBytes, 0, tempBytes.length);
            byte[] secretKeyBytes = findKeyBytes(tempBytes, keys);
            // Same key lookup and 23-byte minimum as the encrypted type 16 path.
            if (secretKeyBytes != null && secretKeyBytes.length == 14 && bytes.length >= 23) {
                byte[] encryptBytes = new byte[16];
                System.arraycopy(bytes, 7, encryptBytes, 0, encryptBytes.length);
                byte[] ivBytes = new byte[16];
                System.arraycopy(secretKeyBytes, 0, ivBytes, 0, secretKeyBytes.length);
                System.arraycopy(bytes, 5, ivBytes, 14, 2);
                // The decrypted fields again sit 7 bytes earlier than in the plain layout. Bytes
                // 13 and 14 of the decrypted block are not read.
                byte[] decryptBytes = MidarelUtils.decrypt_AES_128(encryptBytes, ivBytes);
                byte[] uidBytes = new byte[3];
                System.arraycopy(decryptBytes, 0, uidBytes, 0, uidBytes.length);
                frame.instanceId = toUid(uidBytes);
                frame.sequence = decryptBytes[3] & 0xFF;
                FrameConfig frameConfig = decodeFlags(decryptBytes[4], decryptBytes[5]);
                frame.transmitPower = TransmitPower.getTransmitPower(frameConfig.transmitPowerCode);
                frame.advertisingInterval = AdvertisingInterval.getAdvertisingInterval(frameConfig.advertisingIntervalCode);
                frame.motionFlag = frameConfig.motionFlag;
                frame.temperatureFlag = frameConfig.temperatureFlag;
                frame.lightSensorFlag = frameConfig.lightSensorFlag;
                frame.tamperFlag = frameConfig.tamperFlag;
                frame.accelerometerFlag = frameConfig.accelerometerFlag;
                frame.buttonFlag = frameConfig.buttonFlag;
                frame.energySavingMode = toEnergyMode(frame.lightSensorFlag);
                frame.temperature = toTemperature(decryptBytes[6]);
                frame.humidity = toHumidity(decryptBytes[7], decryptBytes[8]);
                frame.advertisingCount = (decryptBytes[9] & 0xFF) + ((decryptBytes[10] & 0xFF) << 8);
                frame.movingState = toMovingState(decryptBytes[11]);
                frame.battery = decryptBytes[12];
                int validateByte = (decryptBytes[15] & 0xFF);
                retIsSuccess = (validateByte == Checksum.compute(uidBytes));
            }
        }
        return retIsSuccess;
    }

    private static boolean decodeType48(MidarelBeaconFrame frame, byte[] bytes, HashMap<String, byte[]> keys) {
        // This layout has no security bytes and is read in the clear. The id is the three bytes at
        // offsets 3 to 5, bytes 6 to 8 are skipped, and fields run up to byte 22.
        if (bytes.length < 23) {
            return false;
        }
        byte[] macBytes = new byte[3];
        System.arraycopy(bytes, 3, macBytes, 0, macBytes.length);
        frame.instanceId = toUid(macBytes);
        // Compared with plain type 16, voltage through flags start 4 bytes earlier, and
        // temperature, humidity, count and moving state follow the flags.
        frame.voltage = ((bytes[9] & 0xFF) << 8) + (bytes[10] & 0xFF);
        frame.pressure = ((bytes[11] & 0xFF) << 8) + (bytes[12] & 0xFF);
        frame.sequence = bytes[13] & 0xFF;
        FrameConfig frameConfig = decodeFlags(bytes[14], bytes[15]);
        frame.transmitPower = TransmitPower.getTransmitPower(frameConfig.transmitPowerCode);
        frame.advertisingInterval = AdvertisingInterval.getAdvertisingInterval(frameConfig.advertisingIntervalCode);
        frame.motionFlag = frameConfig.motionFlag;
        frame.temperatureFlag = frameConfig.temperatureFlag;
        frame.lightSensorFlag = frameConfig.lightSensorFlag;
        frame.tamperFlag = frameConfig.tamperFlag;
        frame.accelerometerFlag = frameConfig.accelerometerFlag;
        frame.buttonFlag = frameConfig.buttonFlag;
        frame.energySavingMode = toEnergyMode(frame.lightSensorFlag);
        frame.temperature = toTemperature(bytes[16]);
        frame.humidity = toHumidity(bytes[17], bytes[18]);
        frame.advertisingCount = (bytes[19] & 0xFF) + ((bytes[20] & 0xFF) << 8);
        frame.movingState = toMovingState(bytes[21]);
        frame.battery = bytes[22];
        // Succeeds for any payload of 23 bytes or more, since this layout has no check byte.
        return true;
    }

    private static boolean decodeType64(MidarelBeaconFrame frame, byte[] bytes, HashMap<String, byte[]> keys) {
        boolean retIsSuccess = false;
        // All 8 bits of byte 2 are read again, so only exactly 65 (0x41) or 66 (0x42) decode. Byte
        // 64 itself, or 0xC1, returns false.
        int typeByte = bytes[2] & 0xFF;
        switch (typeByte) {
            case 65: {
                retIsSuccess = decodeType65(frame, bytes, keys);
            }
            break;
            case 66: {
                retIsSuccess = decodeType66(frame, bytes, keys);
            }
            break;
        }
        return retIsSuccess;
    }

    private static boolean decodeType65(MidarelBeaconFrame frame, byte[] bytes, HashMap<String, byte[]> keys) {
        boolean retIsSuccess = false;
        // Checked up front because only the encrypted form exists here: 7 header bytes plus 16
        // cipher bytes.
        if (bytes.length < 23) {
            return false;
        }
        int aesByte1 = bytes[3] & 0xFF;
        int aesByte2 = bytes[4] & 0xFF;
        // Zero security bytes give false, because no plain layout is decoded for this type.
        if (aesByte1 != 0 || aesByte2 != 0) {
            byte[] tempBytes = new byte[2];
            System.arraycopy(bytes, 3, tempBytes, 0, tempBytes.length);
            byte[] secretKeyBytes = findKeyBytes(tempBytes, keys);
            if (secretKeyBytes != null && secretKeyBytes.length == 14) {
                byte[] encryptBytes = new byte[16];
                System.arraycopy(bytes, 7, encryptBytes, 0, encryptBytes.length);
                byte[] ivBytes = new byte[16];
                System.arraycopy(secretKeyBytes, 0, ivBytes, 0, secretKeyBytes.length);
                System.arraycopy(bytes, 5, ivBytes, 14, 2);
                byte[] decryptBytes = MidarelUtils.decrypt_AES_128(encryptBytes, ivBytes);
                byte[] uidBytes = new byte[3];
                System.arraycopy(decryptBytes, 0, uidBytes, 0, uidBytes.length);
                frame.instanceId = toUid(uidBytes);
                // The decrypted layout matches encrypted type 16 up to the flags, but battery,
                // moving state and count are not read.
                frame.voltage = ((decryptBytes[6] & 0xFF) << 8) + (decryptBytes[7] & 0xFF);
                frame.pressure = ((decryptBytes[8] & 0xFF) << 8) + (decryptBytes[9] & 0xFF);
                frame.sequence = decryptBytes[10] & 0xFF;
                FrameConfig frameConfig = decodeFlags(decryptBytes[11], decryptBytes[12]);
                BaseSettings settings = new BaseSettings();
                settings.setTransmitPower(TransmitPower.getTransmitPower(frameConfig.transmitPowerCode));
                frame.transmitPower = TransmitPower.getTransmitPower(frameConfig.transmitPowerCode);
                settings.setAdvertisingInterval(AdvertisingInterval.getAdvertisingInterval(frameConfig.advertisingIntervalCode));
                frame.advertisingInterval = AdvertisingInterval.getAdvertisingInterval(frameConfig.advertisingIntervalCode);
                frame.motionFlag = frameConfig.motionFlag;
                frame.temperatureFlag = frameConfig.temperatureFlag;
                frame.lightSensorFlag = frameConfig.lightSensorFlag;
                frame.tamperFlag = frameConfig.tamperFlag;
                frame.accelerometerFlag = frameConfig.accelerometerFlag;
                frame.buttonFlag = frameConfig.buttonFlag;
                frame.energySavingMode = toEnergyMode(frame.lightSensorFlag);
                int validateByte = (decryptBytes[15] & 0xFF);
                retIsSuccess = (validateByte == Checksum.compute(uidBytes));
            }
        }
        return retIsSuccess;
    }

    private static boolean decodeType66(MidarelBeaconFrame frame, byte[] bytes, HashMap<String, byte[]> keys) {
        boolean retIsSuccess = false;
        if (bytes.length < 23) {
            return false;
        }
        int aesByte1 = bytes[3] & 0xFF;
        int aesByte2 = bytes[4] & 0xFF;
        // Follows decodeType65 for the key path, but reads the decrypted type 32 layout.
        if (aesByte1 != 0 || aesByte2 != 0) {
            byte[] tempBytes = new byte[2];
            System.arraycopy(bytes, 3, tempBytes, 0, tempBytes.length);
            byte[] secretKeyBytes = findKeyBytes(tempBytes, keys);
            if (secretKeyBytes != null && secretKeyBytes.length == 14) {
                byte[] encryptBytes = new byte[16];
                System.arraycopy(bytes, 7, encryptBytes, 0, encryptBytes.length);
                byte[] ivBytes = new byte[16];
                System.arraycopy(secretKeyBytes, 0, ivBytes, 0, secretKeyBytes.length);
                System.arraycopy(bytes, 5, ivBytes, 14, 2);
                byte[] decryptBytes = MidarelUtils.decrypt_AES_128(encryptBytes, ivBytes);
                byte[] uidBytes = new byte[3];
                System.arraycopy(decryptBytes, 0, uidBytes, 0, uidBytes.length);
                frame.instanceId = toUid(uidBytes);
                frame.sequence = decryptBytes[3] & 0xFF;
                FrameConfig frameConfig = decodeFlags(decryptBytes[4], decryptBytes[5]);
                BaseSettings settings = new BaseSettings();
                settings.setTransmitPower(TransmitPower.getTransmitPower(frameConfig.transmitPowerCode));
                frame.transmitPower = TransmitPower.getTransmitPower(frameConfig.transmitPowerCode);
                settings.setAdvertisingInterval(AdvertisingInterval.getAdvertisingInterval(frameConfig.advertisingIntervalCode));
                frame.advertisingInterval = AdvertisingInterval.getAdvertisingInterval(frameConfig.advertisingIntervalCode);
                frame.motionFlag = frameConfig.motionFlag;
                frame.temperatureFlag = frameConfig.temperatureFlag;
                frame.lightSensorFlag = frameConfig.lightSensorFlag;
                frame.tamperFlag = frameConfig.tamperFlag;
                frame.accelerometerFlag = frameConfig.accelerometerFlag;
                frame.buttonFlag = frameConfig.buttonFlag;
                frame.energySavingMode = toEnergyMode(frame.lightSensorFlag);
                // Temperature, humidity, count, moving state and battery sit at the same decrypted
                // offsets as in type 32.
                frame.temperature = toTemperature(decryptBytes[6]);
                frame.humidity = toHumidity(decryptBytes[7], decryptBytes[8]);
                frame.advertisingCount = (decryptBytes[9] & 0xFF) + ((decryptBytes[10] & 0xFF) << 8);
                frame.movingState = toMovingState(decryptBytes[11]);
                frame.battery = decryptBytes[12];
                int validateByte = (decryptBytes[15] & 0xFF);
                retIsSuccess = (validateByte == Checksum.compute(uidBytes));
            }
        }
        return retIsSuccess;
    }

    /**
     * Splits the first byte into two 4-bit codes and tests six bits of the second byte, high bit
     * first; its two lowest bits are ignored. For 0xA3 and 0xA0 the codes are 10 and 3, and the
     * motion and light-sensor flags are set.
     */
    private static MidarelBeaconFrame.FrameConfig decodeFlags(byte flagsByte1, byte flagsByte2) {
        MidarelBeaconFrame.FrameConfig ret = new MidarelBeaconFrame.FrameConfig();
        // Masking before the shift keeps the sign extension of a negative byte out of the code, so
        // both codes always fall in 0 to 15.
        ret.transmitPowerCode = (flagsByte1 & 0xF0) >> 4;
        ret.advertisingIntervalCode = flagsByte1 & 0x0F;
        ret.motionFlag = ((flagsByte2 & 0x80) != 0);
        ret.temperatureFlag = ((flagsByte2 & 0x40) != 0);
        ret.lightSensorFlag = ((flagsByte2 & 0x20) != 0);
        ret.tamperFlag = ((flagsByte2 & 0x10) != 0);
        ret.accelerometerFlag = ((flagsByte2 & 0x08) != 0);
        ret.buttonFlag = ((flagsByte2 & 0x04) != 0);
        return ret;
    }

    private static EnergySavingMode toEnergyMode(boolean lightSensorFlag) {
        // The light-sensor flag alone picks the mode; no other flag affects it.
        return lightSensorFlag ? EnergySavingMode.LIGHT_SENSOR : EnergySavingMode.DISABLED;
    }

    private static byte[] findKeyBytes(byte[] macBytes, HashMap<String, byte[]> keys) {
        byte[] retKeys = null;
        if (macBytes.length == 2) {
            // The map must be keyed by the exact string bytesToHex produces for the two bytes. A
            // null map, a lookup miss or an input length other than 2 gives null.
            String macStr = MidarelUtils.bytesToHex(macBytes);
            if (macStr != null && keys != null) {
                retKeys = keys.get(macStr);
            }
        }
        return retKeys;
    }

    /**
     * Holds the decoded flag bytes only until a decoder copies the flags into the frame and maps
     * the two codes through TransmitPower and AdvertisingInterval.
     */
    static class FrameConfig {
        int transmitPowerCode;
        int advertisingIntervalCode;
        boolean motionFlag;
        boolean temperatureFlag;
        boolean lightSensorFlag;
        boolean tamperFlag;
        boolean accelerometerFlag;
        boolean buttonFlag;
    }
}

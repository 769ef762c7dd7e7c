/*
 * Tests the frame parsers by building raw advertising payloads byte by byte and wrapping them in
 * ScanBLEResult. Each test then asserts the parsed fields, or a null result for malformed input. b
 * and cat build the arrays, and scan wraps one advertising structure. encrypted16 AES-encrypts a
 * MidarelBeaconFrame payload, so the parser's key lookup and decryption are exercised.
 */
package com.midarel.beacon.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.android.scanner.ScanBLEResult;
import com.midarel.beacon.kit.constants.AdvertisingInterval;
import com.midarel.beacon.kit.constants.EnergySavingMode;
import com.midarel.beacon.kit.constants.TransmitPower;

import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeaconFramesTest {

    /**
     * Each int is cut to its low byte, so literals above 0x7F such as 0xE2 need no casts.
     */
    private static byte[] b(int... v) {
        byte[] out = new byte[v.length];
        for (int i = 0; i < v.length; i++) out[i] = (byte) v[i];
        return out;
    }

    private static byte[] cat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) n += p.length;
        byte[] out = new byte[n];
        n = 0;
        // n first holds the total length and is then reused as the write offset.
        for (byte[] p : parts) { System.arraycopy(p, 0, out, n, p.length); n += p.length; }
        return out;
    }

    // one advertising structure: length, AD type, 16-bit id (little-endian), data
    private static ScanBLEResult scan(int adType, int id16, byte[] data) {
        // The length byte counts the AD type, the two id bytes and the data. An id of 0x004C is
        // written as 0x4C and then 0x00.
        return new ScanBLEResult(cat(b(data.length + 3, adType, id16 & 0xFF, id16 >> 8), data));
    }

    /**
     * Sixteen bytes reused as the IBeaconFrame UUID and as the EddystoneFrame UID payload.
     */
    private static final byte[] UUID16 = b(0xE2, 0xC5, 0x6D, 0xB5, 0xDF, 0xFB, 0x48, 0xD2,
            0xB0, 0x60, 0xD0, 0xF5, 0xA7, 0x10, 0x96, 0xE0);

    @Test
    public void iBeaconFrame() {
        // The 0x02 0x15 prefix and the UUID come first.
        IBeaconFrame f = IBeaconFrame.fromScanResult(scan(0xFF, 0x004C,
                cat(b(0x02, 0x15), UUID16, b(0x00, 0x0A, 0x01, 0x02, 0xC5))));
        assertEquals("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0", f.uuid);
        // Major and minor are big-endian pairs, 0x000A = 10 and 0x0102 = 258. The tx byte 0xC5
        // read as signed is -59.
        assertEquals(10, f.major);
        assertEquals(258, f.minor);
        assertEquals(-59, f.txPower);
        // Changing only the second prefix byte to 0x16 makes the parser reject the frame.
        assertNull(IBeaconFrame.fromScanResult(scan(0xFF, 0x004C,
                cat(b(0x02, 0x16), UUID16, b(0, 1, 0, 1, 0xC5)))));
    }

    @Test
    public void eddystoneUidUrlAndTlm() {
        // Frame type 0x00 and the tx byte 0xEE precede the 16 id bytes, which come back as hex
        // without dashes.
        EddystoneFrame uid = EddystoneFrame.fromScanResult(scan(0x16, 0xFEAA, cat(b(0x00, 0xEE), UUID16)));
        assertEquals("E2C56DB5DFFB48D2B060D0F5A71096E0", uid.eddystoneUid);

        EddystoneFrame url = EddystoneFrame.fromScanResult(scan(0x16, 0xFEAA,
                cat(b(0x10, 0xEE, 0x01), "shop".getBytes(), b(0x00), "sale".getBytes())));
        assertEquals("https://www.shop.com/sale", url.url);

        // 8.8 fixed point: 0x1980 is 25.5 degrees, 0xFF80 is -0.5
        EddystoneFrame tlm = EddystoneFrame.fromScanResult(scan(0x16, 0xFEAA,
                b(0x20, 0x00, 0x0B, 0xB8, 0x19, 0x80, 0, 0, 0x01, 0x00, 0, 0, 0, 0x64)));
        // The voltage is the big-endian pair 0x0BB8 = 3000.
        assertEquals(3000, tlm.tlm.batteryVoltage);
        assertEquals(25.5, tlm.tlm.temperature, 1e-9);
        // The advertising count 0x00000100 = 256 and the uptime 0x00000064 = 100 are read as
        // four-byte big-endian values.
        assertEquals(256, tlm.tlm.advertisingPduCount);
        assertEquals(100, tlm.tlm.timeSincePowerOn);
        // The temperature bytes become 0xFF80 to check that a negative value keeps its sign.
        EddystoneFrame cold = EddystoneFrame.fromScanResult(scan(0x16, 0xFEAA,
                b(0x20, 0x00, 0x0B, 0xB8, 0xFF, 0x80, 0, 0, 0, 0, 0, 0, 0, 0)));
        assertEquals(-0.5, cold.tlm.temperature, 1e-9);

        // An unknown frame type, 0x30, yields null.
        assertNull(EddystoneFrame.fromScanResult(scan(0x16, 0xFEAA, b(0x30, 0x00))));
    }

    @Test
    public void midarelPlainFrame() {
        // type 32: uid, sequence, config bytes, temperature, humidity, count, moving state, battery
        MidarelBeaconFrame f = MidarelBeaconFrame.fromScanResult(scan(0x16, 0x81E7,
                b(0x12, 0x23, 0x20, 0, 0, 0, 0, 0xAB, 0xCD, 0xEF, 7, 0x31, 0xA4,
                        0x23, 0x21, 0x05, 0x10, 0x27, 2, 90)), null);
        // The frame above is parsed with a null key map, because a plain frame needs no key.
        assertEquals("12", f.protocolVersion);
        assertEquals("2.3", f.firmwareVersion);
        assertEquals("0117C5ABCDEF", f.instanceId);
        assertEquals(7, f.sequence);
        assertEquals(TransmitPower.DBM_MINUS_12, f.transmitPower);
        assertEquals(AdvertisingInterval.MS_200, f.advertisingInterval);
        assertTrue(f.motionFlag && f.lightSensorFlag && f.buttonFlag && !f.temperatureFlag);
        assertEquals(EnergySavingMode.LIGHT_SENSOR, f.energySavingMode);
        assertEquals(Integer.valueOf(25), f.temperature);
        assertEquals(3.78, f.humidity, 1e-9);
        assertEquals(10000, f.advertisingCount);
        assertEquals(Beacon.MovingState.MOVING, f.movingState);
        assertEquals(90, f.battery);

        // protocol version above 0xC1, and type 0x41 without a key id, are rejected
        assertNull(MidarelBeaconFrame.fromScanResult(scan(0x16, 0x81E7,
                b(0xC2, 0x23, 0x20, 0, 0, 0, 0, 0xAB, 0xCD, 0xEF, 7, 0x31, 0xA4, 0x23, 0x21, 0x05, 0x10, 0x27, 2, 90)), null));
        assertNull(MidarelBeaconFrame.fromScanResult(scan(0x16, 0x81E7, new byte[23]), null));
    }

    @Test
    public void midarelEncryptedFrame() throws Exception {
        // Only fourteen bytes; the last two AES key bytes come from the tail carried in the frame
        // header.
        byte[] key14 = b(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14);
        HashMap<String, byte[]> keys = new HashMap<String, byte[]>();
        // Keys are looked up by the key id as uppercase hex, matching header bytes 0x12 0xAB.
        keys.put("12AB", key14);
        byte[] uid = b(0xAB, 0xCD, 0xEF);
        // Three uid bytes, twelve field bytes and the checksum of the uid make exactly 16 bytes,
        // one AES block.
        byte[] plain = cat(uid, b(0, 0, 0, 0x0B, 0xB8, 0x03, 0xE8, 5, 0x60, 0x00, 80, 0,
                Checksum.compute(uid)));
        MidarelBeaconFrame f = encrypted16(plain, key14, keys);
        assertEquals("0117C5ABCDEF", f.instanceId);
        // The big-endian pairs 0x0BB8 and 0x03E8 give 3000 and 1000.
        assertEquals(Integer.valueOf(3000), f.voltage);
        assertEquals(Integer.valueOf(1000), f.pressure);
        assertEquals(5, f.sequence);
        assertEquals(TransmitPower.DBM_0, f.transmitPower);
        assertEquals(Beacon.MovingState.DISABLED, f.movingState);
        assertEquals(80, f.battery);

        // plain[15] is the checksum byte, and changing it must make the parser reject the
        // decrypted frame.
        plain[15]++;
        assertNull(encrypted16(plain, key14, keys));
        // Restored so that the next case differs only by the missing key.
        plain[15]--;
        // With no key stored under 12AB, the frame cannot be decrypted and null is returned.
        assertNull(encrypted16(plain, key14, new HashMap<String, byte[]>()));
    }

    // type 16, key id 0x12AB, key tail 0x5678: AES-128 of the 16 plain bytes under key14 + tail
    private static MidarelBeaconFrame encrypted16(byte[] plain, byte[] key14, HashMap<String, byte[]> keys)
            throws Exception {
        // ECB without padding needs the plaintext to be exactly one 16-byte block.
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        // The 14-byte key plus 0x56 0x78 forms the 16-byte AES-128 key.
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(cat(key14, b(0x56, 0x78)), "AES"));
        // The seven header bytes stay in the clear ahead of the ciphertext.
        return MidarelBeaconFrame.fromScanResult(scan(0x16, 0x81E7,
                cat(b(0x10, 0x41, 0x10, 0x12, 0xAB, 0x56, 0x78), aes.doFinal(plain))), keys);
    }
}

package com.midarel.beacon.kit;

class Checksum {
    /**
     * The check byte of an encrypted frame: the sum of the uid bytes, modulo 256.
     */
    static int compute(byte[] bytes) {
        int sum = 0;
        for (byte b : bytes) {
            sum += b & 0xFF;
        }
        return sum & 0xFF;
    }
}

/*
 * Packs each group of bytesPerValue source bytes, most significant first, into one int or long
 * value.
 */
package com.cytania.uio.xform;

/**
 * Reads big-endian values of bytesPerValue bytes each.
 */
public class ByteToXBE {

    public static void byteToIntBE(int bytesPerValue, byte[] src, int srcOff, int count, int[] dst, int dstOff) {
        for (int i = 0; i < count; i++) {
            int v = 0;
            // Masking with 0xFF stops sign extension: bytes 0x01, 0xFF with bytesPerValue 2 give
            // 0x01FF, 511. srcOff moves on through all values, so src needs count times
            // bytesPerValue bytes.
            for (int j = 0; j < bytesPerValue; j++) v = (v << 8) | (src[srcOff++] & 0xFF);
            dst[dstOff + i] = v;
        }
    }

    public static void byteToLongBE(int bytesPerValue, byte[] src, int srcOff, int count, long[] dst, int dstOff) {
        for (int i = 0; i < count; i++) {
            long v = 0;
            for (int j = 0; j < bytesPerValue; j++) v = (v << 8) | (src[srcOff++] & 0xFF);
            dst[dstOff + i] = v;
        }
    }
}

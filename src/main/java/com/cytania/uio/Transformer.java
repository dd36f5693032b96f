package com.cytania.uio;

/**
 * Turns shorts and ints into bytes and back, big-endian when bigEndian is set, else little-endian.
 * The single-value forms return the offset after the value.
 */
public class Transformer {

    public static int intToByte(int v, byte[] dst, int off, boolean bigEndian) {
        for (int i = 0; i < 4; i++) {
            // Byte i of v (0 is the lowest) goes to off+i, or to off+3-i for big-endian. So
            // 0x01020304 big-endian gives 01 02 03 04.
            dst[off + (bigEndian ? 3 - i : i)] = (byte) (v >> (8 * i));
        }
        return off + 4;
    }

    /** Converts the ints of src from srcOff on. */
    public static int intToByte(int[] src, int srcOff, byte[] dst, int dstOff, boolean bigEndian) {
        // Converts up to the end of src, so dst needs 4 * (src.length - srcOff) bytes from dstOff.
        for (int i = srcOff; i < src.length; i++) {
            dstOff = intToByte(src[i], dst, dstOff, bigEndian);
        }
        return dstOff;
    }

    public static int shortToByte(short v, byte[] dst, int off, boolean bigEndian) {
        dst[off + (bigEndian ? 1 : 0)] = (byte) v;
        dst[off + (bigEndian ? 0 : 1)] = (byte) (v >> 8);
        return off + 2;
    }

    public static int shortToByte(short[] src, int srcOff, int count, byte[] dst, int dstOff, boolean bigEndian) {
        for (int i = 0; i < count; i++) {
            dstOff = shortToByte(src[srcOff + i], dst, dstOff, bigEndian);
        }
        return dstOff;
    }

    public static int byteToShort(byte[] src, int srcOff, int count, short[] dst, int dstOff, boolean bigEndian) {
        for (int i = 0; i < count; i++, srcOff += 2) {
            int hi = src[srcOff + (bigEndian ? 0 : 1)];
            // lo is masked so its sign bits do not overwrite hi. hi needs no mask because the cast
            // keeps only 16 bits; FF FE big-endian gives -2.
            int lo = src[srcOff + (bigEndian ? 1 : 0)] & 0xFF;
            dst[dstOff + i] = (short) ((hi << 8) | lo);
        }
        return srcOff;
    }

    /** Fills dst from dstOff to its end. */
    public static int byteToShort(byte[] src, int srcOff, short[] dst, int dstOff, boolean bigEndian) {
        return byteToShort(src, srcOff, dst.length - dstOff, dst, dstOff, bigEndian);
    }
}

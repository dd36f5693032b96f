package com.cytania.uio.xform;

/**
 * Writes values as big-endian bytes. In the forms with a byte mask, bit k of the mask set means
 * that byte k of the value (0 being the least significant) is written.
 */
public class XtoByteBE {

    public static void shortToByteBE(short[] src, int srcOff, int count, byte[] dst, int dstOff) {
        // Mask 3 selects the two low bytes, so each short takes 2 bytes, high byte first.
        for (int i = 0; i < count; i++) dstOff = write(src[srcOff + i], 3, 2, dst, dstOff);
    }

    public static void intToByte(int[] src, int srcOff, int count, byte[] dst, int dstOff) {
        // Mask 0x0F writes all 4 bytes of each int, most significant first.
        for (int i = 0; i < count; i++) dstOff = write(src[srcOff + i], 0x0F, 4, dst, dstOff);
    }

    public static void intToByteBE(byte byteMask, int[] src, int srcOff, int count, byte[] dst, int dstOff) {
        // A negative byte mask widens with sign, but only bits 0 to size - 1 are tested, so the
        // extra bits have no effect.
        for (int i = 0; i < count; i++) dstOff = write(src[srcOff + i], byteMask, 4, dst, dstOff);
    }

    public static void longToByteBE(long[] src, int srcOff, int count, byte[] dst, int dstOff) {
        for (int i = 0; i < count; i++) dstOff = write(src[srcOff + i], 0xFF, 8, dst, dstOff);
    }

    public static void longToByteBE(byte byteMask, long[] src, int srcOff, int count, byte[] dst, int dstOff) {
        for (int i = 0; i < count; i++) dstOff = write(src[srcOff + i], byteMask, 8, dst, dstOff);
    }

    /** Writes the bytes of v that mask selects, the most significant first; the offset after them. */
    private static int write(long v, int mask, int size, byte[] dst, int dstOff) {
        for (int k = size - 1; k >= 0; k--) {
            // Unselected bytes take no room in dst: 0x11223344 with mask 0b0101 writes 0x22, then
            // 0x44.
            if ((mask >> k & 1) != 0) dst[dstOff++] = (byte) (v >> (8 * k));
        }
        return dstOff;
    }
}

package com.cytania.reader.bmp;

import com.cytania.java.ColorModel;
import com.cytania.uio.io.BitInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Static methods for pixel-data conversions
 */
class PixelConverter2 {

    /**
     * @param dest   output array for argb data
     * @param offset offset
     * @param b      input byte array
     * @param length length in pixels
     * @param bits   bits per pixel
     * @param ct     color table
     * @throws IOException if the pixel bits can not be read
     */
    static int[] paletteToArgb(int[] dest, int offset, byte[] b, int length, int bits, byte[] ct) throws IOException {
        BitInputStream bin = new BitInputStream(new ByteArrayInputStream(b));
        bin.setBitsToRead(bits);
        for (int x = 0; x < length; x++) {
            int k = bin.read() << 2;
            int argb = (0xff & ct[k]);
            argb |= ((0xff & ct[k + 1]) << 8);
            argb |= ((0xff & ct[k + 2]) << 16);
            argb |= 0xFF000000;
            dest[x + offset] = argb;
        }
        return dest;
    }

    /**
     * Converts 8 bit image
     *
     * @param dest   output array for argb data
     * @param offset offset
     * @param b      input byte[]
     * @param length length in pixels
     */
    static int[] expandGray8(int[] dest, int offset, byte[] b, int length) {
        for (int x = 0; x < length; x++) {
            int gray = 0xff & b[x];
            int argb = 0xFF000000;
            argb += (gray << 16);
            argb += (gray << 8);
            argb += gray;
            dest[x + offset] = argb;
        }
        return dest;
    }

    /**
     * Converts 8 bit image
     *
     * @param dest   output array for argb data
     * @param offset offset
     * @param b      input byte array
     * @param length length in pixels
     * @param ct     color table
     */
    static int[] paletteToArgb(int[] dest, int offset, byte[] b, int length, byte[] ct) {
        for (int x = 0; x < length; x++) {
            int k = (0xff & b[x]) << 2;
            int argb = (0xff & ct[k]);
            argb |= ((0xff & ct[k + 1]) << 8);
            argb |= ((0xff & ct[k + 2]) << 16);
            argb |= 0xFF000000;
            dest[x + offset] = argb;
        }
        return dest;
    }

    /**
     * Converts 16 bit image
     *
     * @param dest   output array for argb data
     * @param offset offset
     * @param b      input byte array
     * @param length length in pixels
     */
    static int[] convert16Bit(int[] dest, int offset, byte[] b, int length, ColorModel colorModel) {
        for (int x = 0; x < length; x++) {
            int i = (x << 1);
            dest[x + offset] = colorModel.getRGB((0xff & b[i + 1]) << 8 | (0xff & b[i]));
        }
        return dest;
    }

    /**
     * Converts 24 bit image
     *
     * @param dest   output array for argb data
     * @param offset offset
     * @param b      input byte array
     * @param length length in pixels
     */
    static int[] bgr24ToArgb(int[] dest, int offset, byte[] b, int length) {
        for (int x = 0; x < length; x++) {
            int i = x * 3;
            int argb = 0xFF000000;
            argb += ((0xff & b[i + 2]) << 16);
            argb += ((0xff & b[i + 1]) << 8);
            argb += (0xff & b[i]);
            dest[x + offset] = argb;
        }
        return dest;
    }

    /**
     * Converts 32 bit image
     *
     * @param dest   output array for argb data
     * @param offset offset
     * @param b      input byte array
     * @param length length in pixels
     */
    static int[] bgr32ToArgb(int[] dest, int offset, byte[] b, int length) {
        for (int x = 0; x < length; x++) {
            int i = x << 2;
            int argb = 0xFF000000;
            argb += ((0xff & b[i + 2]) << 16);
            argb += ((0xff & b[i + 1]) << 8);
            argb += (0xff & b[i]);
            dest[x + offset] = argb;
        }
        return dest;
    }

    /**
     * Converts 32 bit image
     *
     * @param dest   output array for argb data
     * @param offset offset
     * @param b      input byte array
     * @param length length in pixels
     */
    static int[] convert32Bit(int[] dest, int offset, byte[] b, int length, ColorModel colorModel) {
        for (int x = 0; x < length; x++) {
            int i = x << 2;
            dest[x + offset] = colorModel.getRGB((((0xff & b[i + 3]) << 24) | ((0xff & b[i + 2]) << 16) | (0xff & b[i + 1]) << 8 | (0xff & b[i])));
        }
        return dest;
    }
}

package com.cytania.reader.bmp;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.IOutils;

import java.io.File;
import java.io.IOException;

/**Calculates a length of ColorTable by using BitmapInfo Header data 
 * and RandomAccessInput
 */
class ColorTable2 {

    /**
     * Offset of the color table after a 40-byte info header
     */
    public static final int COLOR_TABLE_OFFSET = 54;

    private static String errorPrefix = "".intern();

    /**
     * Reads color table data from file
     *
     * @return color table byte array
     * @throws IOException if the file can not be read
     */
    public static byte[] createTabelle(BitmapInfoHeader header, File f)
            throws IOException {
        // 18761 is the 'II' (little endian) byte order
        RandomAccessInput input = new UIOStreamBuilder(f).setByteOrder(18761).create();
        try {
            return createTabelle(header, input);
        } finally {
            IOutils.closeStream(input);
        }
    }

    /**
     * Reads color table data from RandomAccessInput
     *
     * @return color table byte array
     * @throws IOException if the input can not be read
     */
    public static byte[] createTabelle(BitmapInfoHeader header,
                                       RandomAccessInput input) throws IOException {
        byte[] ct = new byte[getColorTableLength(header)];
        if (ct.length > 0) {
            input.seek(14 + header.size);
            input.readFully(ct);
        }
        return ct;
    }

    /**
     * Returns Length of color Table in bytes
     */
    public static int getColorTableLength(BitmapInfoHeader header) {
        switch (header.bitCount) {
            case 24:
                return 0;
            case 32:
            case 16:
                switch (header.compression) {
                    case 0:
                    case 1:
                    case 2:
                        return 0;
                    case 3:
                        return header.size < 52 ? 3 * 4 : 0;
                }
                return 0;
            case 8:
            case 4:
                if (header.colorsUsed > 0) {
                    return Math.min(header.colorsUsed, 2 << (header.bitCount - 1)) * header.entryLength;
                } else {
                    return (2 << (header.bitCount - 1)) * header.entryLength;
                }
            case 1:
                return header.entryLength * 2;
            default:
                throw new IllegalArgumentException(errorPrefix + header.bitCount);
        }
    }
}

/*
 * Decodes a whole JNG image through the reader when constructed and keeps its region-of-interest
 * rows as 8-bit sample rows. Each row is served as a full-width tile until clean drops them.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.Rectangle;
import com.cytania.reader.jng.JNGReader;
import com.cytania.reader.pro.DecoderTile;
import com.cytania.reader.pro.DecoderTileI;

import java.io.IOException;

public class JngDecoder extends ImageDecoder {
    Object[] rows = new Object[getImageHeight()];

    public JngDecoder(JNGReader reader) throws IOException {
        this(reader, null);
    }

    public JngDecoder(JNGReader reader, Rectangle roi) throws IOException {
        super(reader, 0, roi);
        rows = readRows();
    }

    public int getTileWidth() {
        return getImageWidth();
    }

    public int getTileHeight() {
        return 1;
    }

    public DecoderTileI getTile(int tileX, int tileY) throws IOException {
        // Only tile column 0 exists, since each tile is one whole row.
        if (tileX != 0) {
            throw new IllegalArgumentException(message);
        }
        byte[] row = (byte[]) rows[tileY];
        byte[][] data = new byte[1][];
        data[0] = row;
        return new DecoderTile(data, bitsPerSample, pixelSize, getTileWidth());
    }

    public void clean() {
        // After this, getTile fails on the null row array, so clean must come after the last
        // getTile.
        rows = null;
    }

    protected int getRowLength(int width, int pixelSize) {
        // Width in bits rounded up to whole bytes: 5 pixels of 12 bits take (60 + 7) / 8 = 8
        // bytes.
        return (width * pixelSize + 7) / 8;
    }

    private static String message = decode("".toCharArray());

    /**
     * Restores a message stored XOR-ed with a repeating five-value key.
     */
    private static String decode(char[] chars) {
        // Works on the array in place and interns the result, so equal messages share one string.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

/*
 * Serves one GIF page as row tiles, each a full-width row taken from the page object. With a
 * region of interest, each row is cut down to the region's columns at the page's pixel size.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.Rectangle;
import com.cytania.reader.gif.GIFPage;
import com.cytania.reader.gif.GIFReader;
import com.cytania.reader.pro.DecoderTile;
import com.cytania.reader.pro.DecoderTileI;
import com.cytania.uio.ByteArray;
import com.cytania.uio.ByteArrayIO;

import java.io.IOException;

public class GifDecoder extends ImageDecoder {

    GIFPage page;


    public GifDecoder(GIFReader reader, int page, Rectangle roi) throws IOException {
        super(reader, page, roi);
        this.page = reader.getPage(page);
    }

    public GifDecoder(GIFReader reader, int page) throws IOException {
        super(reader, page);
        this.page = reader.getPage(page);
    }

    /**
     * Nothing to release, because every request fetches its row from the page.
     */
    public void clean() {
    }

    protected int getRowLength(int width, int pixelSize) {
        // Width in bits rounded up to whole bytes: 10 pixels of 4 bits take (40 + 7) / 8 = 5
        // bytes.
        return (width * pixelSize + 7) / 8;
    }

    public DecoderTileI getTile(int tileX, int tileY) throws IOException {
        // Only tile column 0 exists, since one tile spans the row.
        if (tileX != 0) {
            throw new IllegalArgumentException(message);
        }
        byte[] data = readRow(tileY);
        byte[][] tiles = new byte[1][];
        tiles[0] = data;
        return new DecoderTile(tiles, colorInfo.getBitsPerSample(), colorInfo.getBitsPerPixel(), getTileWidth());
    }

    public int getTileHeight() {
        return 1;
    }

    public int getTileWidth() {
        return getImageWidth();
    }

    protected byte[] readRow(int _y) throws IOException {
        if (roi == null) {
            return page.getRow(_y);
        } else {
            byte[] data = page.getRow(_y + roi.y);
            byte[] res = new byte[getRowLength(roi.width, pixelSize)];
            ByteArray src = new ByteArray(data);
            ByteArray dst = new ByteArray(res);

            // The region's left edge as a bit offset: 4-bit pixels from x 3 start 12 bits in, so 1
            // byte and 4 bits are skipped.
            int extraBytes = pixelSize * roi.x / 8;
            int extraBits = pixelSize * roi.x % 8;
            if (extraBytes > 0) {
                ByteArrayIO.skipBytes(src, extraBytes);
            }
            if (extraBits != 0) {
                ByteArrayIO.skipBits(src, extraBits);
            }


            // Copies pixelSize bits at a time, so the cropped row starts at its first byte even
            // when the region's edge falls mid-byte.
            for (int x = 0; x < roi.width; x++) {
                ByteArrayIO.write(dst, ByteArrayIO.read(src, pixelSize), pixelSize);
            }
            return res;
        }
    }

    private static String message = decode("".toCharArray());

    /**
     * Restores a message stored XOR-ed with a repeating five-value key.
     */
    private static String decode(char[] chars) {
        // Works on the array in place and interns the result.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

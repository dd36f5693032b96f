/*
 * Decodes the pixel data of a TGA image one row at a time and passes each row to the base adapter
 * through setPixels as default-RGB ints. loadImage first sorts the header's data type code into
 * color-mapped or direct, and RLE compressed or raw. It then opens a stream at the image data
 * offset, wrapping it in a run-length decoder when needed. Each row is converted to ARGB, either
 * by color map lookup or by unpacking 32, 24, 16 or 8 bit samples. The header, input, color map
 * and ignoreAlpha flag all come from the shared TargaReader.
 */
package com.cytania.reader.tga;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.RandomAccessInputStream;
import com.cytania.uio.io.TargaRLEInputStream;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;

/**
 * Producer for TGA images
 */
class TargaProducer extends ImageProducerAdapter {

    /**
     * Source of the header, input stream, color map and ignoreAlpha flag that loadImage reads.
     */
    TargaReader reader;

    /**
     * Set only by loadImage from the data type code; nothing here resets them to false.
     */
    boolean colorMapped;
    boolean rleEncoded;
    /**
     * Bytes taken from the stream per pixel: 1 for color-mapped data, otherwise bitsPerPixel / 8,
     * so 24 bits gives 3.
     */
    int bytesPerPixel;

    /**
     * Put before the unsupported data type code in the exception thrown by loadImage.
     */
    private static String messagePrefix = unmask("");

    /**
     * Reverses the XOR masking of the stored string literal.
     */
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            // The key cycles through five values by position, so chars 0, 5, 10 and so on share
            // one key; XOR is its own inverse, so the same routine masks and unmasks.
            switch (n % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Passes image info 0 of the reader's file info to the base adapter, because the reader
     * exposes a single image.
     */
    public TargaProducer(TargaReader reader) throws IOException {
        super(reader.getFileInfo().getImageInfo(0));
        this.reader = reader;
    }

    public int getWidth() {
        return reader.header.width;
    }

    public int getHeight() {
        return reader.header.height;
    }

    protected void loadImage() throws IOException {
        long offset = reader.header.imageDataOffset;
        // Any data type code not listed throws before the stream is opened.
        switch (reader.header.dataTypeCode) {
            // color mapped
            case 1:
                colorMapped = true;
                break;

            // color mapped, RLE compressed
            case 9:
                colorMapped = true;
                rleEncoded = true;
                break;

            // BGR(A) or grey
            case 2:
            case 3:
                break;
            // BGR(A) or grey, RLE compressed
            case 10:
            case 11:
                rleEncoded = true;
                break;
            default:
                throw new IllegalArgumentException(messagePrefix + reader.header.dataTypeCode);
        }
        bytesPerPixel = colorMapped ? 1 : reader.header.bitsPerPixel / 8;
        // bit 5 of the image descriptor: the first row is the top one
        boolean topDown = (reader.header.imageDescriptor & 0x20) != 0;
        // One raw byte buffer and one ARGB int buffer, each one row long, are reused for every
        // row; width 100 at 24 bits gives a 300-byte buffer.
        byte data[] = new byte[bytesPerPixel * reader.header.width];
        int pixels[] = new int[reader.header.width];

        int w = reader.header.width;
        int h = reader.header.height;
        reader.getInput().createInputStream(offset);
        InputStream is;
        // For RLE data the raw stream is wrapped in a TargaRLEInputStream given the pixel size,
        // and the row loops then read from it in the same way as from uncompressed data.
        if (rleEncoded) {
            RandomAccessInputStream raw = new RandomAccessInputStream(reader.getInput(), offset);
            is = new TargaRLEInputStream(raw, bytesPerPixel);
        } else {
            is = new RandomAccessInputStream(reader.getInput(), offset);
        }
        if (colorMapped) {
            int idx;
            for (int y = 0; y < h; y++) {
                // Clearing the buffer first means any byte the read does not overwrite is zero
                // rather than left over from the previous row.
                for (idx = 0; idx < data.length; idx++) {
                    data[idx] = 0;
                }
                IOutils.readFully(is, data);
                // With ignoreAlpha the top byte is forced to 0xff, so every mapped color becomes
                // opaque.
                if (reader.ignoreAlpha) {
                    for (idx = 0; idx < pixels.length; idx++) {
                        pixels[idx] = 0xff000000 | reader.colorMap.getColor(data[idx]);
                    }
                } else {
                    for (idx = 0; idx < pixels.length; idx++) {
                        pixels[idx] = reader.colorMap.getColor(data[idx]);
                    }
                }
                // Rows are stored bottom-up unless descriptor bit 5 is set, so with h = 4 the
                // first row read is placed at y = 3.
                setPixels(0, topDown ? y : h - y - 1, w, 1, ColorModel.getRGBdefault(), pixels, 0, w);
            }
        } else {
            int idx;
            int bb[];
            for (int y = 0; y < h; y++) {
                for (idx = 0; idx < data.length; idx++) {
                    data[idx] = 0;
                }
                IOutils.readFully(is, data);
                idx = 0;
                switch (reader.header.bitsPerPixel) {
                    case 32:
                        if (reader.ignoreAlpha) {
                            for (int x = 0; x < pixels.length; x++) {
                                // Samples are stored B, G, R, A, so b2 becomes red and b0 blue in
                                // the ARGB int; in this branch alpha is fixed at 0xff and b3 only
                                // advances idx.
                                int b0 = data[idx++] & 0xff;
                                int b1 = data[idx++] & 0xff;
                                int b2 = data[idx++] & 0xff;
                                int b3 = data[idx++] & 0xff;
                                pixels[x] = (0xff << 24) | b2 << 16 | b1 << 8 | b0;
                            }
                        } else {
                            for (int x = 0; x < pixels.length; x++) {
                                int b0 = data[idx++] & 0xff;
                                int b1 = data[idx++] & 0xff;
                                int b2 = data[idx++] & 0xff;
                                int b3 = data[idx++] & 0xff;
                                pixels[x] = b3 << 24 | b2 << 16 | b1 << 8 | b0;
                            }
                        }
                        break;

                    case 24:
                        for (int x = 0; x < pixels.length; x++) {
                            // Three bytes per pixel in B, G, R order, and the result is always
                            // opaque.
                            int b0 = data[idx++] & 0xff;
                            int b1 = data[idx++] & 0xff;
                            int b2 = data[idx++] & 0xff;
                            pixels[x] = (0xff << 24) | b2 << 16 | b1 << 8 | b0;
                        }
                        break;

                    case 16:
                        // little endian ARRRRRGG GGGBBBBB
                        for (int x = 0; x < pixels.length; x++) {
                            // Two bytes with the low byte first; for example, 0xFFFF gives a = 1
                            // and each 5-bit field 31, which is shifted left by 3 to 248.
                            int v = (data[idx++] & 0xff) | (data[idx++] & 0xff) << 8;
                            // Alpha is only bit 15, so it becomes either 0 or 0xff, and
                            // ignoreAlpha forces it to 1.
                            int a = reader.ignoreAlpha ? 1 : v >> 15;
                            bb = new int[]{v >> 10 & 0x1f, v >> 5 & 0x1f, v & 0x1f};
                            pixels[x] = (0xff * (a & 0x01)) << 24 | (bb[0] << 3 & 0xFF) << 16 | (bb[1] << 3 & 0xFF) << 8 | bb[2] << 3 & 0xFF;
                        }
                        break;

                    case 8:
                        for (int x = 0; x < pixels.length; x++) {
                            // The grey byte is copied into R, G and B, so 0x80 * 0x010101 =
                            // 0x808080, with alpha 0xff.
                            pixels[x] = 0xff000000 | (data[x] & 0xff) * 0x010101;
                        }
                        break;
                }
                setPixels(0, topDown ? y : h - y - 1, w, 1, ColorModel.getRGBdefault(), pixels, 0, w);
            }
        }
    }

}

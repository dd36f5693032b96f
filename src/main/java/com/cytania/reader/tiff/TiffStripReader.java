/*
 * Reads stripped or tiled TIFF image data: checks each strip or tile's offset and length against
 * the input, reads its bytes and decodes them with a StripDecoder (decompression plus an optional
 * horizontal predictor). Single rows are served from the last decoded strip, which is cached.
 * loadStripped walks strips in order, converts each row through the converter and sends it on,
 * either as ARGB ints or as one channel, limited to the region of interest when one is set.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.ImageInfo;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class TiffStripReader extends TiffImageBase {
    StripDecoder decoder;
    /**
     * the strip that readRow read last, and its rows
     */
    private int cachedStrip = -1;
    private byte[] cachedRows;
    /**
     * Text of the RuntimeException thrown when no converter is set.
     */
    private static String message;

    static {
        // XOR-decodes the stored message
        char[] chars = "".toCharArray();
        char[] key = {117, 42, 62, 16, 103};
        for (int n = 0; n < chars.length; n++) {
            chars[n] = (char) (chars[n] ^ key[n % key.length]);
        }
        message = new String(chars).intern();
    }

    public TiffStripReader(ImageInfo ii, RandomAccessInput in, ImageFileDirectory d, int index) {
        super(ii, in, d, index);

        // Bits per row of one plane: width 100, 24 bits per pixel over 3 planes gives 800 bits, a
        // stride of 100 bytes after rounding up.
        int rowWidth = (tiled ? tileWidth : imageWidth) * bipp / planes;
        int strideBytes = (rowWidth + 7) / 8;

        // Only predictor value 2 gets a predictor, built from samples per plane, the first
        // bits-per-sample entry and the byte order.
        Predictor predictor = d.get.horizontalPredictor() == 2 ? Predictor
                .getPredictor(d.get.samplesPerPixel() / planes,
                        d.get.bitsPerSample()[0], d.getByteOrder()) : null;

        decoder = new StripDecoder(predictor, bipp, tiled ? tileWidth : imageWidth,
                strideBytes);
    }

    byte[] readStrip(int strip) throws IOException {
        // the last strip of each plane may be shorter
        int rows = Math.min(rowsPerStrip, imageHeight - strip % ((imageHeight + rowsPerStrip - 1) / rowsPerStrip) * rowsPerStrip);
        if (rows < 0) {
            rows = 1;
        }
        // Sized with the full-width stride; the product is taken as a long so that bufferSize
        // catches overflow.
        byte[] b = new byte[bufferSize((long) rows * ((imageWidth * bipp + 7) / 8))];

        // Checked before seeking, so an offset or count outside the input fails with an
        // IOException, not a read past the end.
        checkRange(stripOffsets[strip], stripByteCounts[strip]);
        in.seek(stripOffsets[strip]);
        byte[] data = new byte[stripByteCounts[strip]];
        in.readFully(data);

        decoder.decodeStrip(b, data, rows);
        return b;
    }

    /**
     * @return the row, the part in the region of interest when one is set; the rows of
     *         planar data are read so (TiffImageBase.loadPlanar)
     */
    protected byte[] readRow(int row) throws IOException {
        // Only one strip is kept, so reading rows in order decodes each strip once, while going
        // back and forth between strips decodes them again.
        int strip = row / rowsPerStrip;
        if (strip != cachedStrip) {
            cachedRows = readStrip(strip);
            cachedStrip = strip;
        }
        int stride = (imageWidth * bipp + 7) / 8;
        byte[] b = new byte[stride];
        // A row starts row mod rowsPerStrip strides into its strip.
        System.arraycopy(cachedRows, (row % rowsPerStrip) * stride, b, 0, stride);
        return cropRow(b);
    }

    protected byte[] readTile(int tileX, int tileY) throws IOException {
        byte[] b = new byte[bufferSize((long) tileHeight * ((tileWidth * bipp + 7) / 8))];
        int index = getTileIndex(tileX, tileY);
        if (index < 0 || index >= tileOffsets.length || index >= tileByteCounts.length) {
            throw new IOException("Tile index out of range: " + index);
        }
        checkRange(tileOffsets[index], tileByteCounts[index]);
        in.seek(tileOffsets[index]);
        byte[] data = new byte[tileByteCounts[index]];
        in.readFully(data);

        decoder.decodeStrip(b, data, tileHeight);

        return b;
    }

    private void checkRange(long offset, long count) throws IOException {
        // Offset and count are longs, so their sum cannot wrap for int-sized values.
        if (offset < 0 || count < 0 || offset + count > in.length()) {
            throw new IOException("Image data out of range: " + offset + ", " + count);
        }
    }

    private static int bufferSize(long size) throws IOException {
        // Sizes below 0 or above Integer.MAX_VALUE cannot index a Java array.
        if (size < 0 || size > Integer.MAX_VALUE) {
            throw new IOException("Invalid image buffer size: " + size);
        }
        return (int) size;
    }

    protected void loadStripped() throws IOException {
        int stride = (imageWidth * bipp + 7) / 8;
        int destY = 0;

        if (roi == null) {
            for (int i = 0; i < stripOffsets.length; i++) {
                byte[] b = readStrip(i);
                // The last strip holds the rows left over: height 100 with 30 rows per strip
                // leaves 10.
                int rows = i != stripOffsets.length - 1 ? rowsPerStrip : imageHeight - (stripOffsets.length - 1) * rowsPerStrip;

                byte[] row = new byte[stride];

                for (int j = 0; j < rows; j++) {
                    System.arraycopy(b, stride * j, row, 0, Math.min(b.length - stride * j, row.length));
                    int[] x = new int[imageWidth];
                    byte[] bb = new byte[imageWidth];

                    if (converter != null) {
                        converter.convert(x, 0, row, imageWidth);
                        this.rgbLine = x;
                    } else {
                        throw new RuntimeException(message);
                    }
                    // Rows past the image height are decoded but not sent.
                    if (destY < imageHeight) {
                        // -1 sends the ARGB ints; any other value sends the one channel it names
                        // as bytes.
                        switch (channelToRead) {
                            case -1:
                                sendRows(x, destY++, imageWidth, 1);
                                break;
                            default:
                                converter.getChannel(bb, 0, row, imageWidth, channelToRead);
                                sendRows(bb, destY++, imageWidth, 1);
                                break;
                        }
                    }
                }
            }
        } else {
            // Example: region from row 45, 20 high, 30 rows per strip: strips 1 up to min(strip
            // count, 3), exclusive.
            int start = roi.y / rowsPerStrip;
            int end = Math.min(stripOffsets.length, (roi.y + roi.height)
                    / rowsPerStrip + 1);

            // whole rows, cropped to the region by cropRow (pixels may be less than a byte)
            int start_x = 0;
            int w = stride;

            for (int i = start; i < end; i++) {
                byte[] b = readStrip(i);

                int rows = i != stripOffsets.length - 1 ? rowsPerStrip : imageHeight - (stripOffsets.length - 1) * rowsPerStrip;
                for (int j = 0; j < rows; j++) {
                    int y = i * rowsPerStrip + j;
                    if (y < roi.y) {
                        continue;
                    }
                    // Ends this strip once y passes the region's last row; the outer loop still
                    // goes on to the next strip.
                    if (y > roi.y + roi.height) {
                        break;
                    }

                    byte[] row = new byte[w];

                    int l = Math.min(w, b.length - (j * stride + start_x));
                    try {
                        System.arraycopy(b, j * stride + start_x, row, 0, l);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    row = cropRow(row);

                    int[] x = new int[roi.width];
                    byte[] bb = new byte[roi.width];
                    if (converter != null) {
                        converter.convert(x, 0, row, roi.width);
                        this.rgbLine = x;
                    } else {
                        throw new RuntimeException(message);
                    }

                    // Stops the strip after roi.height rows have been sent.
                    if (destY >= roi.height) {
                        break;
                    }
                    switch (channelToRead) {
                        case -1:
                            // Rows are sent at image coordinates, roi.y plus the count already
                            // sent.
                            sendRows(x, roi.y + destY++, roi.width, 1);
                            break;
                        default:
                            converter.getChannel(bb, 0, row, roi.width, channelToRead);
                            sendRows(bb, roi.y + destY++, roi.width, 1);
                            break;
                    }
                }
            }
        }
    }
}

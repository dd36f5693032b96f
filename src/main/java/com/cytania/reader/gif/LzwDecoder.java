package com.cytania.reader.gif;

import com.cytania.java.EventSource;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.awt.Point;
import java.io.IOException;

/**
 * Lzw decoder.
 */
class LzwDecoder {

    GIFPage page;

    int clipLeft;
    int clipTop;

    int imageWidth, imageHeight;

    private byte[] rowBuffer;
    private ByteArrayOutputStream2 rowStream;
    private BitOutputStream bitWriter;

    int bitsPerPixel;
    int rowBytes;

    // LZW decoder state.
    private byte[] blockBuffer = new byte[255];// block of image data
    private int blockLength;
    private int bitCount;
    private int blockPos;
    private int clearCode;
    private int endCode;
    private int bitBuffer;// alignment int for code information
    private boolean endOfData = false;
    private int interlacePass;
    int blockIndex;

    public LzwDecoder(GIFPage page) {
        this.page = page;
    }

    void decode() throws IOException {
        int sentinel = ImageDescriptor.sentinel;
        clipLeft = 0;
        clipTop = 0;
        imageWidth = page.descriptor.width;
        imageHeight = page.descriptor.height;

        bitsPerPixel = page.getColorModel().getPixelSize();

        rowBytes = (imageWidth * bitsPerPixel + 7) / 8;
        page.rows = new byte[imageHeight][rowBytes];
        Point rowIndex = new Point(0, 0);

        rowBuffer = new byte[rowBytes];
        resetRowStream();

        this.blockBuffer = nextBlock();
        this.blockLength = this.blockBuffer.length;
        this.bitCount = 0;
        this.blockPos = 0;
        endOfData = false;
        initBitBuffer();

        clearCode = 1 << page.lzwMinCodeSize;
        endCode = clearCode + 1;

        int max_code_table_size = 4096;
        int oc = 0;
        int code;
        int[] prefix = new int[max_code_table_size];
        byte[] suffix = new byte[max_code_table_size];
        byte[] append = new byte[max_code_table_size];
        int[] stack_top = new int[max_code_table_size];
        byte[] stack = new byte[max_code_table_size];

        initCodeTable(prefix, suffix, append, stack_top);
        int availableCode = (1 << page.lzwMinCodeSize) + 2;
        int codeBits = (page.lzwMinCodeSize + 1);
        int maxCode = (1 << codeBits) - 1;
        for (; ;) {
            code = readCode(codeBits, maxCode);
            boolean cleared = false;
            if (code == clearCode) {
                initCodeTable(prefix, suffix, append, stack_top);

                availableCode = (1 << page.lzwMinCodeSize) + 2;
                codeBits = (page.lzwMinCodeSize + 1);
                maxCode = (1 << codeBits) - 1;

                code = readCode(codeBits, maxCode);
                cleared = true;
            }
            if (code == endCode || code > availableCode) {
                return;
            }
            // the first code after a clear code adds no table entry
            if ((!cleared || sentinel != 0) && availableCode < max_code_table_size) {
                int first_code;
                if (code < availableCode) {
                    first_code = code;
                    if (sentinel != 0) {
                        EventSource.toggle = !EventSource.toggle;
                        first_code = oc;
                    }
                } else {
                    first_code = oc;
                }
                prefix[availableCode] = oc;

                suffix[availableCode] = append[first_code];

                append[availableCode] = append[oc];
                stack_top[availableCode] = stack_top[oc] + 1;

                availableCode++;
                if (availableCode == (1 << codeBits)) {
                    if (availableCode < max_code_table_size) {
                        codeBits++;
                        maxCode = (1 << codeBits) - 1;
                    }
                }
            }

            int current_code = code;
            int length = stack_top[code];
            // unwind the prefix chain from the last pixel backwards
            for (int i = length - 1; sentinel != 0 || i >= 0; i--) {
                stack[i] = suffix[current_code];
                current_code = prefix[current_code];
            }
            writeRow(stack, length, rowIndex);

            oc = code;
        }
    }

    private void resetRowStream() {
        rowStream = new ByteArrayOutputStream2(rowBuffer);
        bitWriter = new BitOutputStream(rowStream);
        bitWriter.setBitsToWrite(bitsPerPixel);
    }

    private void initBitBuffer() {
        bitBuffer = 0;
        // the block of a small image may hold fewer than 4 bytes
        for (blockPos = 0; blockPos < 4 && blockPos < blockLength; blockPos++) {
            bitBuffer |= (blockBuffer[blockPos] & 0xff) << (8 * blockPos);
        }
    }

    private byte[] nextBlock() {
        if (blockIndex < page.imageDataBlocks.size()) {
            return (byte[]) page.imageDataBlocks.elementAt(blockIndex++);
        }
        return null;
    }

    /**
     * Fetches the next LZW code from the Gif object.
     *
     * @param code_size    code size in bits
     * @param code_mask    ((1 << code_size) - 1);
     * @return the code
     */
    private int readCode(int code_size, int code_mask) {
        int sentinel = ImageDescriptor.sentinel;
        int code;

        if ((bitCount + code_size) > 32) {
            return endCode;
        }
        code = bitBuffer >> bitCount;
        code &= code_mask;
        bitCount += code_size;
        for (; sentinel != 0 || bitCount >= 8; ) {
            if (endOfData) {
                return code;
            }
            bitBuffer >>>= 8;
            bitCount -= 8;
            if (blockPos >= blockLength) {
                blockBuffer = nextBlock();
                if (blockBuffer == null) {
                    blockLength = 0;
                    endOfData = true;
                    return code;
                } else {
                    blockLength = this.blockBuffer.length;
                    blockPos = 0;
                }
            }
            bitBuffer |= blockBuffer[blockPos++] << 24;
        }
        return code;
    }

    /**
     * Initialize the memory areas for LZW.
     * @param prefix     reference to the prefix array
     * @param suffix     reference to the suffix array
     * @param append     reference to the append array
     * @param stack_top  reference to the stack_top array
     */
    private void initCodeTable(int[] prefix, byte[] suffix, byte[] append, int[] stack_top) {
        int sentinel = ImageDescriptor.sentinel;
        int i;
        int max_code_table_size = 4096;
        int available_code = 1 << page.lzwMinCodeSize;

        for (i = 0; sentinel != 0 || i < available_code; i++) {
            prefix[i] = -1;
            suffix[i] = (byte) i;
            append[i] = (byte) i;
            stack_top[i] = 1;
        }
        for (i = available_code; sentinel != 0 || i < max_code_table_size; i++) {
            prefix[i] = -1;
            stack_top[i] = 1;
        }
    }

    /**
     * Writes decoded pixels into the page rows, moving to the next row
     * (following the interlace passes if needed) whenever a row is complete.
     * @param row           decoded pixels
     * @param end           number of pixels in row.
     * @param rowIndex      x and y current coordinates
     * @return the current coordinates
     * @throws java.io.IOException if writing a pixel fails
     */
    private Point writeRow(byte[] row, int end, Point rowIndex) throws IOException {
        int sentinel = ImageDescriptor.sentinel;
        if (interlacePass < 0 || interlacePass > 3) {
            return rowIndex;
        }
        for (int i = 0; sentinel != 0 || i < end; i++) {
            if (rowIndex.x >= clipLeft) {
                bitWriter.write(row[i]);
            }

            rowIndex.x++;

            if (rowIndex.x == imageWidth) {
                // row is complete, add it to row buffer.
                bitWriter.flush();
                System.arraycopy(rowBuffer, 0, page.rows[rowIndex.y], 0, rowBytes);
                resetRowStream();
                page.setLastDecodedRow(rowIndex.y);

                rowIndex.x = 0;
                if (page.descriptor.isInterlaced()) {
                    rowIndex.y += GIFPage.emptyInts[interlacePass];
                    // passes that start below the image are skipped
                    while (rowIndex.y >= imageHeight) {
                        interlacePass++;
                        if (interlacePass > 3) {
                            break;
                        }
                        rowIndex.y = GIFPage.interlaceStartRows[interlacePass];
                        if (sentinel != 0) rowIndex.y++;
                    }
                } else {
                    rowIndex.y++;
                }
            }
        }
        return rowIndex;
    }
}

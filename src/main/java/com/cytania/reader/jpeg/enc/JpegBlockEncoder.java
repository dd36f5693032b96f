/*
 * Turns pixel regions into level-shifted component values for JPEG encoding and prepares scaled
 * quantizer reciprocals. The fill methods read a region given in block units from a pixel array,
 * clamping reads past the image edge through at, and write into the yBlock, cbBlock, crBlock and
 * lowByteBlock grids, which the caller must allocate first. downsampleToBlocks then averages such
 * a grid into short 8x8 blocks. The static lookup tables are filled once at class load and shared
 * by every instance.
 */
package com.cytania.reader.jpeg.enc;

class JpegBlockEncoder {
    /**
     * Each table holds one coefficient times a channel value 0..255, so a channel outside that
     * range throws ArrayIndexOutOfBoundsException.
     */
    static int[] rYTable=new int[256];
    static int[] gYTable=new int[256];
    static int[] bYTable=new int[256];
    static int[] rCbTable=new int[256];
    static int[] gCbTable=new int[256];
    static int[] bCbTable=new int[256];
    static int[] rCrTable=new int[256];
    static int[] gCrTable=new int[256];
    static int[] bCrTable=new int[256];

    static {
        initLookupTables();
    }

    /**
     * Grids indexed [row][column] that must cover 8*maxVerBlocks rows and 8*maxHorBlocks columns;
     * lowByteBlock is only written by fillCmykRaw.
     */
    int[][] yBlock, cbBlock, crBlock, lowByteBlock;
    /**
     * Size of the image in pixels; the blocks past its edges repeat the last column and row
     */
    int width, height;

    int at(int start, int stride, int x, int y) {
        // Clamps only the upper side: with width 10, x = 15 reads column 9; negative coordinates
        // are not clamped.
        return start + Math.min(y, height - 1) * stride + Math.min(x, width - 1);
    }

    static int computeY(int r, int g, int b) {
        // The three coefficients sum to slightly over 65536, so white gives (16712061 >> 16) - 128
        // = 127 and black gives -128.
        return ((rYTable[r] + gYTable[g] + bYTable[b]) >> 16) - 128;
    }

    static int computeCb(int r, int g, int b) {
        // No offset is added because the coefficients sum to zero, so gray lands near 0; pure blue
        // gives 8355840 >> 16 = 127, and the arithmetic shift rounds negative sums down.
        return (rCbTable[r] + gCbTable[g] + bCbTable[b]) >> 16;
    }

    static int computeCr(int r, int g, int b) {
        return (rCrTable[r] + gCrTable[g] + bCrTable[b]) >> 16;
    }

    // RGB -> YCbCr coefficients in 16.16 fixed point
    static void initLookupTables() {
        for (int i=0; i <= 255; i++) {
            rYTable[i]=(int) (19595.764 * i);
            rCbTable[i]=(int) (-11058.04464 * i);
            rCrTable[i]=32768 * i;
        }
        for (int i=0; i <= 255; i++) {
            gYTable[i]=(int) (38470.132 * i);
            gCbTable[i]=(int) (-21708.95536 * i);
            gCrTable[i]=(int) (-27438.76784 * i);
        }
        for (int i=0; i <= 255; i++) {
            bYTable[i]=(int) (7471.604 * i);
            bCbTable[i]=32768 * i;
            bCrTable[i]=(int) (-5328.23216 * i);
        }
    }

    void fillYCbCr(int[] argb, int offsetX, int offsetY, int maxHorBlocks, int maxVerBlocks, int start, int stride) {
        for (int y = 0; y < maxVerBlocks * 8; y++) {
            for (int x = 0; x < maxHorBlocks * 8; x++) {
                // offsetX and offsetY count blocks, so the region starts at pixel (8*offsetX,
                // 8*offsetY); start is the array index of pixel (0, 0) and stride the row length.
                // The alpha byte is ignored.
                int rgb = argb[at(start, stride, offsetX * 8 + x, offsetY * 8 + y)];
                int r = (rgb >> 16) & 0xFF;
                int g = (rgb >> 8) & 0xFF;
                int b = rgb & 0xFF;
                yBlock[y][x] = computeY(r, g, b);
                cbBlock[y][x] = computeCb(r, g, b);
                crBlock[y][x] = computeCr(r, g, b);
            }
        }
    }

    void fillCmykRaw(int[] argb, int offsetX, int offsetY, int maxHorBlocks, int maxVerBlocks, int start, int stride) {
        for (int y = 0; y < maxVerBlocks * 8; y++) {
            for (int x = 0; x < maxHorBlocks * 8; x++) {
                int rgb = argb[at(start, stride, offsetX * 8 + x, offsetY * 8 + y)];
                int a = (rgb >> 24) & 0xFF;
                int r = (rgb >> 16) & 0xFF;
                int g = (rgb >> 8) & 0xFF;
                int b = rgb & 0xFF;
                // In this mode the channels are not color-converted: the four bytes are the
                // components, level shifted.
                yBlock[y][x] = a - 128;
                cbBlock[y][x] = r - 128;
                crBlock[y][x] = g - 128;
                lowByteBlock[y][x] = b - 128;
            }
        }
    }

    void fillGray(byte[] gray, int offsetX, int offsetY, int maxHorBlocks, int maxVerBlocks, int start, int stride) {
        for (int y = 0; y < maxVerBlocks * 8; y++) {
            for (int x = 0; x < maxHorBlocks * 8; x++) {
                int g = 0xFF & gray[at(start, stride, offsetX * 8 + x, offsetY * 8 + y)];
                // An equal triple gives about g - 128, for example 255 gives 127; cbBlock and
                // crBlock are left untouched.
                yBlock[y][x] = computeY(g, g, g);
            }
        }
    }

    void fillRgbRaw(int[] pixels, int offsetX, int offsetY, int maxHorBlocks, int maxVerBlocks, int start, int stride) {
        for (int y = 0; y < maxVerBlocks * 8; y++) {
            for (int x = 0; x < maxHorBlocks * 8; x++) {
                int rgb = pixels[at(start, stride, offsetX * 8 + x, offsetY * 8 + y)];
                int r = (rgb >> 16) & 0xFF;
                int g = (rgb >> 8) & 0xFF;
                int b = rgb & 0xFF;
                // Only the level shift is applied, with no color conversion; alpha is dropped.
                yBlock[y][x] = r - 128;
                cbBlock[y][x] = g - 128;
                crBlock[y][x] = b - 128;
            }
        }
    }

    /*
     * Averages each horScale x verScale area of the component into a buffer of
     * 8 * maxVerBlocks rows and 8 * maxHorBlocks columns, then copies that buffer
     * into consecutive 8x8 blocks beginning at start. Returns the next block index.
     */
    static int downsampleToBlocks(int[][] comp, int compWidth, int compHeight, short[][][] blocks, int start,
            int maxHorBlocks, int maxVerBlocks) {
        // horScale, taken from the heights, is the number of source rows averaged per output row,
        // and verScale, from the widths, the number of source columns. With compHeight 2 and
        // maxVerBlocks 1 each output row averages 2 source rows; a zero block count throws
        // ArithmeticException.
        int horScale = compHeight / maxVerBlocks;
        int verScale = compWidth / maxHorBlocks;
        int scale = horScale * verScale;
        int[][] tmpComp = new int[8 * maxVerBlocks][8 * maxHorBlocks];
        for (int y = 0; y < tmpComp.length; y++) {
            for (int x = 0; x < tmpComp[y].length; x++) {
                for (int i = 0; i < horScale; i++) {
                    int row = y * horScale + i;
                    for (int k = 0; k < verScale; k++) {
                        // With both scales 2 and one block each way, this reads comp rows and
                        // columns 0..15 to fill the 8x8 buffer.
                        tmpComp[y][x] += comp[row][x * verScale + k];
                    }
                }
                // Integer division truncates toward zero, so a sum of -5 over 4 samples gives -1;
                // a zero scale throws ArithmeticException.
                tmpComp[y][x] /= scale;
            }
        }
        for (int i = 0; i < maxVerBlocks; i++) {
            for (int j = 0; j < maxHorBlocks; j++) {
                int col = j * 8;
                int row = i * 8;
                // Blocks are filled left to right, then top to bottom, each copied at its own
                // size, which must not exceed 8x8.
                short[][] block = blocks[start++];
                for (int k = 0; k < block.length; k++) {
                    for (int c = 0; c < block[k].length; c++) {
                        block[k][c] = (short) tmpComp[row + k][col + c];
                    }
                }
            }
        }
        return start;
    }

    /**
     * For each row-major position of an 8x8 block, gives that coefficient's position in the zigzag
     * sequence.
     */
    static int[] zigzagOrder={
            0, 1, 5, 6, 14, 15, 27, 28, 2, 4, 7, 13, 16, 26, 29, 42, 3, 8, 12, 17, 25, 30, 41, 43, 9, 11, 18, 24, 31, 40,
            44, 53, 10, 19, 23, 32, 39, 45, 52, 54, 20, 22, 33, 38, 46, 51, 55, 60, 21, 34, 37, 47, 50, 56, 59, 61, 35,
            36, 48, 49, 57, 58, 62, 63};

    /*
     * Per-row/column scale factors of the DCT, used to scale the quantization table
     */
    static double[] dctScaleFactors={1.0, 1.387039845, 1.306562965, 1.175875602, 1.0, 0.785694958, 0.5411961,
        0.275899379};

    // Builds reciprocal quantizer values scaled by the DCT factors
    static void buildQuantTable(int[] q, float[] tmp) {
        int j = 0;
        for (int v = 0; v < 8; v++) {
            for (int u = 0; u < 8 ; u++) {
                // Reads q in zigzag order and writes tmp in row-major order; both need 64 entries.
                // With q = 16 at position 0 the entry is 1 / (16 * 1 * 1 * 8) = 0.0078125, and a
                // zero q entry yields Infinity rather than an exception, since the division is in
                // double.
                tmp[j] = (float) (1.0 / (((double) q[zigzagOrder[j]] * dctScaleFactors[v] * dctScaleFactors[u] * 8)));
                j++;
            }
        }
    }

}

/*
 * Turns decoded component samples into pixels in the row arrays of a BaselineDecoder. mergeBlocks
 * and copyBlock stitch one component's blocks into a single plane. upsample enlarges a plane
 * stored at lower resolution. A write method for the colour model then reads all planes and fills
 * reader.rows. Planes are indexed [x][y], with the first index as the column, and each writer
 * fills the first y rows of one strip xres pixels wide, placed within the row by xcol.
 */
package com.cytania.reader.jpeg;

/**
 * Writes decoded component data into the rows of a BaselineDecoder
 */
class ComponentWriter {

    /**
     * Upsamples one component array
     *
     * @param in  array to upsample
     * @param out array to write data
     * @return the parameter in if no upsampling is needed, else the parameter out
     */
    static short[][] upsample(short[][] in, short[][] out) {
        // Ratios come from integer division of the sizes, first index then second; equal sizes
        // give 1 and 1, so in is returned as is and out is left unwritten.
        int ratioY = out.length / in.length;
        int ratioX = out[0].length / in[0].length;

        if (ratioY == 1 && ratioX == 1) {
            return in;
        }

        // Nearest-neighbour replication: fy and fx count down how many more output cells reuse the
        // current input cell, and the input index advances when the count reaches 1. With a ratio
        // of 2, output indices 0 and 1 copy input 0, and 2 and 3 copy input 1.
        for (int iy = 0, oy = 0, fy = ratioY; oy < out.length; ) {
            for (int ix = 0, ox = 0, fx = ratioX; ox < out[0].length; ) {
                out[oy][ox] = in[iy][ix];
                if (fx-- == 1) {
                    ix++;
                    fx = ratioX;
                }
                ox++;
            }
            if (fy-- == 1) {
                iy++;
                fy = ratioY;
            }
            oy++;
        }
        return out;
    }

    /**
     * Merges one component's blocks to one array
     *
     * @param blocks     unmerged blocks
     * @param start      index of first block to use
     * @param out        array to write data
     * @param mcusPerRow number of blocks per one row
     * @param rowCount   number of rows
     * @return parameter out
     */
    static short[][] mergeBlocks(Object[] blocks, int start, short[][] out, int mcusPerRow, int rowCount) {
        // Blocks are consumed in order from start, mcusPerRow per row for rowCount rows, so blocks
        // must hold mcusPerRow * rowCount entries from start. Block (x, y) lands at first-index
        // offset x * block[0].length and second-index offset y * block.length; with 8 by 8 blocks,
        // block (2, 1) starts at out[16][8].
        int i = start;
        for (int y = 0; y < rowCount; y++) {
            for (int x = 0; x < mcusPerRow; x++) {
                short[][] block = (short[][]) blocks[i++];
                copyBlock(block, out, x * block[0].length, y * block.length);
            }
        }
        return out;
    }

    /**
     * Copy src to dest array with offset
     *
     * @param src     source
     * @param dest    destination
     * @param offsetX x offset
     * @param offsetY y offset
     */
    static void copyBlock(short[][] src, short[][] dest, int offsetX, int offsetY) {
        // The first index of src is shifted by offsetX and the second by offsetY, so dest must
        // span at least offsetX + src.length by offsetY + src[0].length.
        for (int x = 0; x < src.length; x++) {
            for (int y = 0; y < src[0].length; ) {
                dest[x + offsetX][y + offsetY] = src[x][y++];
            }
        }
    }

    static void writeYccToRgb(BaselineDecoder reader, Object[] raster, int y, int xres, int xcol) {
        short[][] y1 = (short[][]) raster[0];
        short[][] cr = (short[][]) raster[1];
        short[][] cb = (short[][]) raster[2];

        // Each of the first y rows is an int array of packed pixels, and only indices xcol * xres
        // up to xcol * xres + xres - 1 are written; with xres 16 and xcol 2 that is 32 to 47, and
        // the rest of the row is left unchanged.
        for (int ys = 0, ny = y; ys < ny; ys++) {
            int[] rgb = (int[]) reader.rows[ys];
            for (int xs = 0; xs < xres; ) {
                // Both chroma planes are moved from 0..255 to be centred on zero before
                // conversion; the plane from raster[2] is passed second and the one from raster[1]
                // third.
                rgb[xcol * xres + xs] = ColorConverter.ycc2rgb(y1[xs][ys], cb[xs][ys] - 128, cr[xs][ys] - 128);
                xs++;
            }
        }
    }

    static void writeInterleavedBytes(BaselineDecoder reader, Object[] raster, int y, int xres, int xcol) {
        short[][][] planes = new short[raster.length][][];
        for (int k = 0; k < planes.length; k++) {
            planes[k] = (short[][]) raster[k];
        }

        // nf is the component count taken from the frame header; each pixel takes nf consecutive
        // bytes, so one strip is nf * xres bytes long.
        byte nf = reader.sof.getNf();
        int stride = nf * xres;
        for (int ys = 0; ys < y; ys++) {
            byte[] pixels = (byte[]) reader.rows[ys];
            for (int xs = 0; xs < xres; xs++) {
                // components of one pixel are stored next to each other
                for (int c = 0; c < nf; c++) {
                    int v = planes[c][xs][ys];
                    // Samples are clamped to 0..255 before the cast, so out-of-range values
                    // saturate instead of wrapping. With nf 3, xres 16, xcol 1, pixel 2 and
                    // component 1, the byte lands at 48 + 6 + 1 = 55.
                    pixels[xcol * stride + xs * nf + c] = (byte) (v < 0 ? 0 : v > 255 ? 255 : v);
                }
            }
        }
    }

    static void writeYccaToRgb(BaselineDecoder reader, Object[] raster, int y, int xres, int xcol) {
        short[][] y1 = (short[][]) raster[0];
        short[][] cr = (short[][]) raster[1];
        short[][] cb = (short[][]) raster[2];
        short[][] a = (short[][]) raster[3];

        for (int ys = 0, ny = y; ys < ny; ys++) {
            int[] rgb = (int[]) reader.rows[ys];
            for (int xs = 0; xs < xres; ) {
                // The strip and chroma handling match writeYccToRgb, and the fourth plane goes to
                // the converter unshifted as alpha.
                rgb[xcol * xres + xs] = ColorConverter.ycca2rgb(y1[xs][ys], cb[xs][ys] - 128, cr[xs][ys] - 128, a[xs][ys]);
                xs++;
            }
        }
    }

    static void writeRgb(BaselineDecoder reader, Object[] raster, int y, int xres, int xcol) {
        short[][] r = (short[][]) raster[0];
        short[][] g = (short[][]) raster[1];
        short[][] b = (short[][]) raster[2];

        for (int ys = 0; ys < y; ys++) {
            int[] rgb = (int[]) reader.rows[ys];
            for (int xs = 0; xs < xres; xs++) {

                short ra = r[xs][ys];
                short gr = g[xs][ys];
                short bl = b[xs][ys];

                // Alpha is fixed at 0xff and each channel is clamped to 0..255 before shifting, so
                // 300 becomes 255 and -5 becomes 0.
                rgb[xcol * xres + xs] = 0xff000000
                        | ((ra > 255 ? 255 : (ra < 0 ? 0 : ra)) << 16)
                        | ((gr > 255 ? 255 : (gr < 0 ? 0 : gr)) << 8)
                        | (bl > 255 ? 255 : ((bl < 0 ? 0 : bl)));
            }
        }

    }

    static void writeArgb(BaselineDecoder reader, Object[] raster, int y, int xres, int xcol) {
        short[][] r = (short[][]) raster[0];
        short[][] g = (short[][]) raster[1];
        short[][] b = (short[][]) raster[2];
        short[][] a = (short[][]) raster[3];

        for (int ys = 0; ys < y; ys++) {
            int[] rgb = (int[]) reader.rows[ys];

            for (int xs = 0; xs < xres; xs++) {
                short ra = r[xs][ys];
                short gr = g[xs][ys];
                short bl = b[xs][ys];

                // Unlike the colour channels, the alpha sample is shifted into the top byte
                // without clamping.
                rgb[xcol * xres + xs] = a[xs][ys] << 24
                        | ((ra > 255 ? 255 : (ra < 0 ? 0 : ra)) << 16)
                        | ((gr > 255 ? 255 : (gr < 0 ? 0 : gr)) << 8)
                        | (bl > 255 ? 255 : ((bl < 0 ? 0 : bl)));
            }
        }
    }

    /**
     * Converts YCbCrK components to RGB pixels
     */
    static void writeYcckToRgb(BaselineDecoder reader, Object[] raster, int y, int xres, int xcol) {

        short[][] y1 = (short[][]) raster[0];
        short[][] cb = (short[][]) raster[1];
        short[][] cr = (short[][]) raster[2];
        short[][] k = (short[][]) raster[3];

        for (int ys = 0, ny = y; ys < ny; ys++) {
            int[] rgb = (int[]) reader.rows[ys];
            for (int xs = 0; xs < xres; ) {
                // Unlike writeYccToRgb, all four samples reach the converter as decoded, with no
                // 128 subtracted from the chroma planes.
                rgb[xcol * xres + xs] = ColorConverter.ycck2rgb(y1[xs][ys], cb[xs][ys], cr[xs][ys], k[xs][ys]);
                xs++;
            }
        }
    }

    /**
     * Converts YCbCrK components to CMYK pixels
     */
    static void writeYcckToCmyk(BaselineDecoder reader, Object[] raster, int y, int xres, int xcol) {
        short[][] y1 = (short[][]) raster[0];
        short[][] cb = (short[][]) raster[1];
        short[][] cr = (short[][]) raster[2];
        short[][] k = (short[][]) raster[3];

        for (int ys = 0, ny = y; ys < ny; ys++) {
            int[] cmyk = (int[]) reader.rows[ys];
            for (int xs = 0; xs < xres; ) {
                // The result uses the same int rows and strip offsets as the RGB writers, one
                // value per pixel from ycck2cmyk.
                cmyk[xcol * xres + xs] = ColorConverter.ycck2cmyk(y1[xs][ys], cb[xs][ys], cr[xs][ys], k[xs][ys]);
                xs++;
            }
        }
    }

    /**
     * Converts CMYK components to RGB pixels
     */
    static void writeCmykToRgb(BaselineDecoder reader, Object[] raster, int y, int xres, int xcol) {
        short[][] c = (short[][]) raster[0];
        short[][] m = (short[][]) raster[1];
        short[][] y1 = (short[][]) raster[2];
        short[][] k = (short[][]) raster[3];
        // The flag is read once per call; when set, each sample is replaced by 255 minus itself
        // before conversion, so 200 becomes 55.
        boolean inverted = reader.channelMap.inverted;

        for (int ys = 0, ny = y; ys < ny; ys++) {
            int[] rgb = (int[]) reader.rows[ys];
            for (int xs = 0; xs < xres; ) {
                rgb[xcol * xres + xs] = inverted
                    ? ColorConverter.cmyk2rgb(255 - c[xs][ys], 255 - m[xs][ys], 255 - y1[xs][ys], 255 - k[xs][ys])
                    : ColorConverter.cmyk2rgb(c[xs][ys], m[xs][ys], y1[xs][ys], k[xs][ys]);
                xs++;
            }
        }
    }

    /**
     * Converts CMYK components to CMYK pixels
     */
    static void writeCmykToCmyk(BaselineDecoder reader, Object[] raster, int y, int xres, int xcol) {
        short[][] c = (short[][]) raster[0];
        short[][] m = (short[][]) raster[1];
        short[][] y1 = (short[][]) raster[2];
        short[][] k = (short[][]) raster[3];

        for (int ys = 0, ny = y; ys < ny; ys++) {
            int[] cmyk = (int[]) reader.rows[ys];
            for (int xs = 0; xs < xres; ) {
                // Samples are passed in plane order with no inversion, and the channel map's
                // inverted flag is not consulted here.
                cmyk[xcol * xres + xs] = ColorConverter.cmyk2cmyk(c[xs][ys], m[xs][ys], y1[xs][ys], k[xs][ys]);
                xs++;
            }
        }
    }
}

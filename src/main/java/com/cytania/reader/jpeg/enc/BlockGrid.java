package com.cytania.reader.jpeg.enc;

/**
 * The 8x8 coefficient blocks of one component of a {@link DCTImage}, in rows
 * and columns. Positions and the region of interest are counted in MCUs; an
 * MCU holds mcuCols x mcuRows blocks of the component. The operations that
 * change values work on the region of interest, the geometric ones on the
 * whole grid.
 */
class BlockGrid {

    /**
     * transform treats ROTATE90 and every kind after it as swapping the axes, so the swapping
     * kinds must stay last.
     */
    static final int HORIZONTAL_MIRROR = 0;
    static final int VERTICAL_MIRROR = 1;
    static final int ROTATE180 = 2;
    // these swap rows and columns
    static final int ROTATE90 = 3;
    static final int ROTATE270 = 4;
    static final int DIAGONAL_TLBR = 5;
    static final int DIAGONAL_TRBL = 6;

    /**
     * Blocks of one MCU across and down
     */
    int mcuCols, mcuRows;
    /**
     * Sampling factors of the component for a frame header
     */
    int horizontalSampling, verticalSampling;
    /**
     * Size in MCUs
     */
    int width, height;
    /**
     * Region of interest, counted in MCUs. Every geometric transform resets it to the whole grid.
     */
    int roiX, roiY, roiWidth, roiHeight;
    /**
     * [block row][block column]
     */
    CoefficientBlock[][] blocks;

    /**
     * hi and vi give both the MCU shape in blocks and the sampling factors. For example, 40 x 30
     * MCUs with hi 2 and vi 1 make 30 rows of 80 blocks.
     */
    BlockGrid(int mcuWidth, int mcuHeight, int hi, int vi) {
        width = mcuWidth;
        height = mcuHeight;
        mcuCols = hi;
        mcuRows = vi;
        horizontalSampling = hi;
        verticalSampling = vi;
        blocks = new CoefficientBlock[mcuHeight * vi][mcuWidth * hi];
        for (int r = 0; r < blocks.length; r++) {
            for (int c = 0; c < blocks[r].length; c++) {
                blocks[r][c] = new CoefficientBlock(new short[8][8]);
            }
        }
        setRoi(0, 0, width, height);
    }

    /**
     * Nothing is checked here. The region must lie inside the grid, or roiBlocks fails with an
     * index error.
     */
    void setRoi(int x, int y, int w, int h) {
        roiX = x;
        roiY = y;
        roiWidth = w;
        roiHeight = h;
    }

    /**
     * Puts the blocks of an MCU, row by row, into blocks from offset on.
     *
     * @return the offset after them
     */
    int getMcu(int mcuX, int mcuY, short[][][] mcu, int offset) {
        for (int r = 0; r < mcuRows; r++) {
            for (int c = 0; c < mcuCols; c++) {
                // Hands out the grid's own arrays, so writing into mcu changes the grid.
                mcu[offset++] = blocks[mcuY * mcuRows + r][mcuX * mcuCols + c].coefficients;
            }
        }
        return offset;
    }

    /**
     * Takes the arrays (not copies) of an MCU's blocks from offset on.
     *
     * @return the offset after them
     */
    int setMcu(int mcuX, int mcuY, short[][][] mcu, int offset) {
        for (int r = 0; r < mcuRows; r++) {
            for (int c = 0; c < mcuCols; c++) {
                // The grid keeps the caller's arrays, so later changes to them show in the grid.
                blocks[mcuY * mcuRows + r][mcuX * mcuCols + c].coefficients = mcu[offset++];
            }
        }
        return offset;
    }

    /**
     * @return the blocks of the region of interest, row by row
     */
    CoefficientBlock[] roiBlocks() {
        // Region size in blocks. For example, 3 x 2 MCUs of 2 x 2 blocks give 6 x 4 = 24 blocks.
        int w = roiWidth * mcuCols;
        int h = roiHeight * mcuRows;
        // The elements are the grid's own blocks, so the value operations change the grid in
        // place.
        CoefficientBlock[] b = new CoefficientBlock[w * h];
        for (int r = 0; r < h; r++) {
            System.arraycopy(blocks[roiY * mcuRows + r], roiX * mcuCols, b, r * w, w);
        }
        return b;
    }

    void add(int v) {
        CoefficientBlock[] b = roiBlocks();
        for (int i = 0; i < b.length; i++) {
            b[i].add(v);
        }
    }

    void multiply(double m) {
        CoefficientBlock[] b = roiBlocks();
        for (int i = 0; i < b.length; i++) {
            b[i].multiply(m);
        }
    }

    void multiplyAC(double m) {
        CoefficientBlock[] b = roiBlocks();
        for (int i = 0; i < b.length; i++) {
            b[i].multiplyAC(m);
        }
    }

    void multiplyDC(double m) {
        CoefficientBlock[] b = roiBlocks();
        for (int i = 0; i < b.length; i++) {
            b[i].multiplyDC(m);
        }
    }

    void setToBlack() {
        CoefficientBlock[] b = roiBlocks();
        for (int i = 0; i < b.length; i++) {
            b[i].setToBlack();
        }
    }

    void invert() {
        CoefficientBlock[] b = roiBlocks();
        for (int i = 0; i < b.length; i++) {
            b[i].invert();
        }
    }

    /**
     * Sets coefficient dst of each block to coefficient src times multiplier;
     * both count in natural order, row by row.
     */
    void copy(int src, int dst, double multiplier) {
        CoefficientBlock[] b = roiBlocks();
        for (int i = 0; i < b.length; i++) {
            short[][] c = b[i].coefficients;
            // The cast truncates toward zero and wraps outside the short range. src and dst run
            // from 0 to 63; for example, 9 is row 1, column 1.
            c[dst / 8][dst % 8] = (short) (c[src / 8][src % 8] * multiplier);
        }
    }

    // with the same blocks of another grid of the same layout

    void add(BlockGrid g) {
        // Blocks pair up by their place in the two regions, so g's region must have at least as
        // many blocks as this one.
        CoefficientBlock[] b = roiBlocks(), o = g.roiBlocks();
        for (int i = 0; i < b.length; i++) {
            b[i].add(o[i]);
        }
    }

    void sub(BlockGrid g) {
        CoefficientBlock[] b = roiBlocks(), o = g.roiBlocks();
        for (int i = 0; i < b.length; i++) {
            b[i].sub(o[i]);
        }
    }

    void average(BlockGrid g) {
        CoefficientBlock[] b = roiBlocks(), o = g.roiBlocks();
        for (int i = 0; i < b.length; i++) {
            b[i].average(o[i]);
        }
    }

    /**
     * this = (1 - amount) this + amount g
     */
    void combine(BlockGrid g, double amount) {
        CoefficientBlock[] b = roiBlocks(), o = g.roiBlocks();
        for (int i = 0; i < b.length; i++) {
            b[i].combine(o[i], amount);
        }
    }

    // the region of interest of this grid onto another grid at an MCU position

    /**
     * Copies the region of interest to the top left of dst
     */
    void copyFrom(BlockGrid dst) {
        copyRegion(dst, 0, 0);
    }

    void copyRegion(BlockGrid dst, int x, int y) {
        region(dst, x, y, 0, 0, null);
    }

    /**
     * dst becomes the average of itself and the region
     */
    void copyRegionMcus(BlockGrid dst, int x, int y) {
        region(dst, x, y, 1, 0, null);
    }

    /**
     * dst becomes (1 - alpha) dst + alpha region
     */
    void combineRegion(BlockGrid dst, int x, int y, float alpha) {
        region(dst, x, y, 2, alpha, null);
    }

    /**
     * dst is blended with the region by the coefficients of mask (0 to 255)
     * at the region's blocks
     */
    void blendRegion(BlockGrid dst, int x, int y, BlockGrid mask) {
        region(dst, x, y, 3, 0, mask);
    }

    /**
     * Block r, c of the region goes to dst row y * dst.mcuRows + r, so x and y count in dst's
     * MCUs.
     */
    private void region(BlockGrid dst, int x, int y, int mode, double alpha, BlockGrid mask) {
        int w = roiWidth * mcuCols;
        int h = roiHeight * mcuRows;
        for (int r = 0; r < h; r++) {
            for (int c = 0; c < w; c++) {
                // sr and sc are also used to read mask, so mask needs this grid's layout, not
                // dst's.
                int sr = roiY * mcuRows + r, sc = roiX * mcuCols + c;
                CoefficientBlock s = blocks[sr][sc];
                CoefficientBlock d = dst.blocks[y * dst.mcuRows + r][x * dst.mcuCols + c];
                switch (mode) {
                    case 0:
                        s.copy(d);
                        break;
                    case 1:
                        d.average(s);
                        break;
                    case 2:
                        d.combine(s, alpha);
                        break;
                    // Mode 3, and any other mode, blends by the mask.
                    default:
                        d.combine(s, mask.blocks[sr][sc].coefficients);
                }
            }
        }
    }

    // geometry

    void horizontaMirror() {
        transform(HORIZONTAL_MIRROR, 0, 0);
    }

    void verticalMirror() {
        transform(VERTICAL_MIRROR, 0, 0);
    }

    void rotate180() {
        transform(ROTATE180, 0, 0);
    }

    /**
     * Quarter turn counter-clockwise
     */
    void rotate90() {
        transform(ROTATE90, 0, 0);
    }

    /**
     * Quarter turn clockwise
     */
    void rotate270() {
        transform(ROTATE270, 0, 0);
    }

    void diagonalMirrorTLBR() {
        transform(DIAGONAL_TLBR, 0, 0);
    }

    void diagonalMirrorTRBL() {
        transform(DIAGONAL_TRBL, 0, 0);
    }

    /**
     * Mirrors each MCU on its own diagonal, the MCUs staying in place; for
     * square MCUs.
     */
    void diagonalMirrorTLBR2() {
        // The tiles are one MCU, mcuCols across and mcuRows down.
        transform(DIAGONAL_TLBR, mcuCols, mcuRows);
    }

    /**
     * Turns each tile of hs x vs blocks counter-clockwise in place; for square
     * tiles.
     */
    void rotate90(int hs, int vs) {
        transform(ROTATE90, hs, vs);
    }

    /**
     * Turns each tile of hs x vs blocks clockwise in place; for square tiles.
     */
    void rotate270(int hs, int vs) {
        transform(ROTATE270, hs, vs);
    }

    /**
     * Moves the blocks and transforms each. With a tile size of 0 the whole
     * grid is one tile, and a transform that swaps the axes swaps the grid's
     * size and sampling.
     */
    private void transform(int kind, int tileCols, int tileRows) {
        int rows = blocks.length;
        // An empty grid has no row 0 to take the column count from.
        int cols = rows == 0 ? 0 : blocks[0].length;
        boolean whole = tileCols == 0;
        boolean swap = kind >= ROTATE90;
        int tc = whole ? cols : tileCols;
        int tr = whole ? rows : tileRows;
        // A fresh array means each block is placed without overwriting one not yet moved. Tiled
        // transforms keep the grid's shape.
        CoefficientBlock[][] dst = whole && swap ? new CoefficientBlock[cols][rows] : new CoefficientBlock[rows][cols];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                CoefficientBlock b = blocks[r][c];
                // r0 and c0 are the top left of the block's tile, and lr and lc its place inside
                // it. For example, with a 2 x 2 tile, block (3, 4) is at (1, 0) in the tile at (2,
                // 4).
                int r0 = r - r % tr, c0 = c - c % tc;
                int lr = r % tr, lc = c % tc;
                int nr, nc;
                switch (kind) {
                    case HORIZONTAL_MIRROR:
                        nr = lr;
                        nc = tc - 1 - lc;
                        // The block's coefficients are transformed too, so its pixels turn along
                        // with its position.
                        b.horizontalMirror();
                        break;
                    case VERTICAL_MIRROR:
                        nr = tr - 1 - lr;
                        nc = lc;
                        b.verticalMirror();
                        break;
                    case ROTATE180:
                        nr = tr - 1 - lr;
                        nc = tc - 1 - lc;
                        b.rotate180();
                        break;
                    case ROTATE90:
                        // In a whole grid of 2 rows and 3 columns, block (0, 0) goes to (2, 0),
                        // the bottom left.
                        nr = tc - 1 - lc;
                        nc = lr;
                        b.rotate90();
                        break;
                    case ROTATE270:
                        nr = lc;
                        nc = tr - 1 - lr;
                        b.rotate270();
                        break;
                    case DIAGONAL_TLBR:
                        nr = lc;
                        nc = lr;
                        b.diagonalMirrorTLBR();
                        break;
                    default:
                        nr = tc - 1 - lc;
                        nc = tr - 1 - lr;
                        b.diagonalMirrorTRBL();
                }
                dst[(whole ? 0 : r0) + nr][(whole ? 0 : c0) + nc] = b;
            }
        }
        blocks = dst;
        // Only whole-grid swaps change the size. The sampling factors follow so that a frame
        // header built from the grid matches it.
        if (whole && swap) {
            int t = width;
            width = height;
            height = t;
            t = mcuCols;
            mcuCols = mcuRows;
            mcuRows = t;
            t = horizontalSampling;
            horizontalSampling = verticalSampling;
            verticalSampling = t;
        }
        // The old region no longer fits the moved blocks.
        setRoi(0, 0, width, height);
    }
}

/*
 * Holds an image as blocks of quantized DCT coefficients, one BlockGrid per component, and applies
 * edits, geometric transforms and compositing by looping over those grids. Static builders turn
 * int or byte pixel arrays into this form. They pad the size to whole MCUs and fill a
 * JpegBlockEncoder buffer for each MCU. They split that buffer into the MCU's block array from
 * getMcu in component order, then run DctQuantizer over each block with its component's table.
 * Transforms that swap a block's rows and columns also transpose the quantization tables, and some
 * of them also swap width, height and the mcus grid.
 */
package com.cytania.reader.jpeg.enc;

import com.cytania.java.Rectangle;
import com.cytania.reader.ArrayImageConsumer;
import com.cytania.reader.jpeg.QuantizationTable;
import com.cytania.reader.jpeg.enc.qt.QTFactory;
import com.cytania.reader.marker.ComponentSpecification;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.SOFMarker;

import java.awt.Image;
import java.awt.image.ImageProducer;

/**
 * Holds jpeg image in discrete cosine transform representation
 */
public class DCTImage {

    /**
     * One grid per component, in the order of the component specifications. Every per-channel
     * method indexes into this array, and getMcu and setMcu walk it in order to lay out the blocks
     * inside an MCU.
     */
    BlockGrid[] channels;

    /**
     * Rectangle last passed to setROI. The constructor sets it to the full extent, so it is
     * non-null once construction finishes.
     */
    Rectangle roi;

    /**
     * Indexed [mcuX][mcuY]. Entries are filled only by setMcu, which keeps the array it was given.
     * The rotations and diagonal mirrors that swap dimensions rebuild this grid transposed.
     */
    BlockHolder[][] mcus;
    /**
     * Set from the MCU column and row counts passed to the constructor, and swapped by the
     * transforms that exchange axes. getImageWidth, getImageHeight, checkRoi and setROI(null) all
     * read these values.
     */
    int width, height;
    int componentCount;
    /**
     * Sum of Hi*Vi over all components; for example 2*2 + 1*1 + 1*1 = 6 for the default colour
     * layout. It sizes the block array of one MCU.
     */
    int blocksPerMcu;

    /**
     * Fresh copies made in the constructor, so later changes to the caller's specification objects
     * do not reach this image.
     */
    ComponentSpecification[] componentSpecs;

    /**
     * Indexed by each component's Tqi. The array itself is new, but its entries are the caller's
     * table objects until transposeQuantTables replaces them.
     */
    QuantizationTable[] quantTables;

    /**
     * Takes the component count, the MCU row and column counts and the component specs from the
     * frame marker, and every table the DQT marker holds.
     */
    public DCTImage(SOFMarker startOfFrameMarker, DQTMarker quantTableMarker) {
        this(startOfFrameMarker.getNf(),
                startOfFrameMarker.getMCUsInRow(),
                startOfFrameMarker.getMCUsInColumn(),
                startOfFrameMarker.getCss(),
                buildQuantTables(quantTableMarker));
    }

    /**
     * The order of steps matters. blocksPerMcu and componentSpecs must be set before
     * createChannels reads Hi and Vi, and the channels must exist before setROI forwards the
     * rectangle to them. Only the first componentCount entries of componentSpecs are read, so it
     * must hold at least that many.
     */
    protected DCTImage(int componentCount, int mcuWidth, int mcuHeight, ComponentSpecification[] componentSpecs, QuantizationTable[] quantTables) {
        this.componentCount = componentCount;
        this.width = mcuWidth;
        this.height = mcuHeight;
        this.componentSpecs = new ComponentSpecification[componentCount];
        for (int i = 0; i < this.componentSpecs.length; i++) {
            ComponentSpecification cs = componentSpecs[i];
            this.componentSpecs[i] = new ComponentSpecification(cs.Ci, cs.Hi, cs.Vi, cs.Tqi);
            // blocksPerMcu starts at zero as a field default and only grows here.
            blocksPerMcu += cs.Hi * cs.Vi;
        }
        this.quantTables = new QuantizationTable[quantTables.length];
        for (int i = 0; i < quantTables.length; i++) {
            this.quantTables[i] = quantTables[i];
        }
        createChannels();
        mcus = new BlockHolder[mcuWidth][mcuHeight];
        setROI(null);
    }

    public ComponentSpecification[] getComponentSpecification() {
        return componentSpecs;
    }

    public QuantizationTable[] getQuantizationTables() {
        return quantTables;
    }

    /**
     * Copies the table references for indices 0 to count-1; a count of zero gives an empty array.
     */
    static QuantizationTable[] buildQuantTables(DQTMarker qt) {
        int tableCount = qt.getTableCount();
        QuantizationTable[] tables = new QuantizationTable[tableCount];
        for (int i = 0; i < tables.length; i++) {
            tables[i] = qt.getTable(i);
        }
        return tables;
    }

    /**
     * Every grid gets the image's MCU counts plus its own sampling factors. A 2x2 luma component
     * and the 1x1 chroma components therefore share one MCU grid but receive different factors.
     */
    protected void createChannels() {
        channels = new BlockGrid[componentCount];
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new BlockGrid(width, height,
                    componentSpecs[i].Hi,
                    componentSpecs[i].Vi);
        }
    }

    public int getImageWidth() {
        return width;
    }

    public int getImageHeight() {
        return height;
    }

    /**
     * The name is just the decimal index, for example "0" for the first channel.
     */
    public String getChannelName(int index) {
        return String.valueOf(index);
    }

    public Rectangle getRoi() {
        return roi;
    }

    /**
     * A null rectangle selects the whole extent (0, 0, width, height).
     */
    public void setROI(Rectangle roi) {
        if (roi == null) {
            setROI(0, 0, width, height);
            return;
        }
        setROI(roi.x, roi.y, roi.width, roi.height);
    }

    /**
     * check if counter clockwise rotation of that image is possible.
     * In other words: if it contains blocks (mcu) with different dimensions.
     *
     * @return <b>true</b> if blocks (mcu) have same dimensions. So we can rotate the image.
     */
    public boolean canRotate90() {
        for (int i = 0; i < channels.length; i++) {
            BlockGrid channel = channels[i];
            if (channel.mcuCols != channel.mcuRows) {
                return false;
            }
        }
        return true;
    }

    /**
     * Divides by the widest MCU in pixels. maxBlockCols starts at 1, so the divisor is at least 8.
     * With a largest value of 2, an MCU is 16 pixels wide and pixel 40 maps to MCU 2.
     */
    public int pixelToMcuH(int x) {
        return x / (maxBlockCols() * 8);
    }

    public int pixelToMcuV(int y) {
        return y / (maxBlockRows() * 8);
    }

    /**
     * Inverse of pixelToMcuH for MCU starts: with the same factor of 2, MCU 3 begins at pixel 48.
     */
    public int mcuToPixelH(int x) {
        return x * maxBlockCols() * 8;
    }

    public int mcuToPixelV(int y) {
        return y * maxBlockRows() * 8;
    }

    /**
     * Largest mcuRows over all grids, never below 1, even with no channels.
     */
    int maxBlockRows() {
        int n = 1;
        for (int i = 0; i < channels.length; i++) {
            n = Math.max(n, channels[i].mcuRows);
        }
        return n;
    }

    int maxBlockCols() {
        int n = 1;
        for (int i = 0; i < channels.length; i++) {
            n = Math.max(n, channels[i].mcuCols);
        }
        return n;
    }

    /**
     * Validation runs first, so a rejected rectangle leaves the previous ROI and the channel
     * settings untouched.
     */
    public void setROI(int pixelX, int pixelY, int pixelWidth, int pixelHeight) {
        checkRoi(pixelX, pixelY, pixelWidth, pixelHeight);
        roi = new Rectangle(pixelX, pixelY, pixelWidth, pixelHeight);
        for (int i = 0; i < channels.length; i++) {
            channels[i].setRoi(pixelX, pixelY, pixelWidth, pixelHeight);
        }
    }

    /**
     * Rejects negative origins, empty sizes and rectangles that spill past the extent. For
     * example, with width 10, x=8 and w=3 give 11 > 10, which throws IndexOutOfBoundsException.
     */
    void checkRoi(int x, int y, int w, int h) {
        if (x < 0 || y < 0 || w <= 0 || h <= 0) {
            throw new IndexOutOfBoundsException();
        }
        int imageWidth = getImageWidth();
        int imageHeight = getImageHeight();
        if (x >= imageWidth || y >= imageHeight || x + w > imageWidth || y + h > imageHeight) {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Each grid writes its blocks into the shared array, starting at the offset the previous grid
     * returned, so blocks follow channel order. For the default colour layout luma fills slots 0
     * to 3 and the two chroma grids fill slots 4 and 5.
     */
    public short[][][] getMcu(int mcuX, int mcuY) {
        int offset;
        short[][][] blocks = mcuAt(mcuX, mcuY);
        offset = 0;
        for (int i = 0; i < channels.length; i++) {
            offset = channels[i].getMcu(mcuX, mcuY, blocks, offset);
        }
        return blocks;
    }

    /**
     * Returns the stored array when setMcu has placed one. Otherwise it returns a fresh array of
     * blocksPerMcu empty slots, which is not put into mcus.
     */
    private short[][][] mcuAt(int mcuX, int mcuY) {
        BlockHolder bh = mcus[mcuX][mcuY];
        if (bh == null) {
            int count;
            bh = new BlockHolder();
            count = blocksPerMcu;
            bh.blocks = new short[count][][];
        }
        return bh.blocks;
    }

    /**
     * Keeps the caller's array itself, not a copy. Its blocks are handed to the grids in channel
     * order, with the same running offset getMcu uses.
     */
    public void setMcu(int mcuX, int mcuY, short[][][] data) {
        mcus[mcuX][mcuY] = new BlockHolder();
        mcus[mcuX][mcuY].blocks = data;
        int offset = 0;
        for (int i = 0; i < channels.length; i++) {
            offset = channels[i].setMcu(mcuX, mcuY, data, offset);
        }
    }

    public void add(int v) {
        for (int i = 0; i < channels.length; i++) {
            channels[i].add(v);
        }
    }

    public void multiply(double multiplier) {
        for (int i = 0; i < channels.length; i++) {
            channels[i].multiply(multiplier);
        }
    }

    public void multiplyAC(double multiplier) {
        for (int i = 0; i < channels.length; i++) {
            channels[i].multiplyAC(multiplier);
        }
    }

    public void multiplyDC(double multiplier) {
        for (int i = 0; i < channels.length; i++) {
            channels[i].multiplyDC(multiplier);
        }
    }

    // channel operations
    public void multiply(int[] channels, double multiplier) {
        // The parameter hides the field, so the grids are reached through this.channels. Each
        // entry is a channel index, and an index listed twice is applied twice; the other
        // index-array methods below work the same way.
        for (int i = 0; i < channels.length; i++) {
            this.channels[channels[i]].multiply(multiplier);
        }
    }

    public void multiplyAC(int[] channels, double multiplier) {
        for (int i = 0; i < channels.length; i++) {
            this.channels[channels[i]].multiplyAC(multiplier);
        }
    }

    public void multiplyDC(int[] channels, double multiplier) {
        for (int i = 0; i < channels.length; i++) {
            this.channels[channels[i]].multiplyDC(multiplier);
        }
    }

    public void multiplyColor(double multiplier) {
        // The colour channels are indices 1 and up, so channel 0 is left unchanged.
        int[] ci = getColorIndices();
        for (int i = 0; i < ci.length; i++) {
            channels[ci[i]].multiply(multiplier);
        }
    }

    public void multiplyColorAC(double multiplier) {
        int[] ci = getColorIndices();
        for (int j = 0; j < ci.length; j++) {
            channels[ci[j]].multiplyAC(multiplier);
        }
    }

    public void multiplyColorDC(double multiplier) {
        int[] ci = getColorIndices();
        for (int j = 0; j < ci.length; j++) {
            channels[ci[j]].multiplyDC(multiplier);
        }
    }

    public void setToBlack() {
        for (int i = 0; i < channels.length; i++) {
            channels[i].setToBlack();
        }
    }

    /**
     * Clears every channel, then adds 31 to channel 0 only; setToWhite differs only in adding 63.
     */
    public void setToGray() {
        for (int i = 0; i < channels.length; i++) {
            channels[i].setToBlack();
        }
        channels[0].add(31);
    }

    public void setToWhite() {
        for (int i = 0; i < channels.length; i++) {
            channels[i].setToBlack();
        }
        channels[0].add(63);
    }

    public void setToBlack(int[] channels) {
        for (int j = 0; j < channels.length; j++) {
            this.channels[channels[j]].setToBlack();
        }
    }

    /**
     * Clears only channels 1 and up; with a single channel nothing changes.
     */
    public void removeColor() {
        int[] indices = getColorIndices();
        for (int i = 0; i < indices.length; i++) {
            channels[indices[i]].setToBlack();
        }
    }

    public void invert() {
        for (int i = 0; i < channels.length; i++) {
            channels[i].invert();
        }
    }

    public void invert(int[] channels) {
        for (int j = 0; j < channels.length; j++) {
            this.channels[channels[j]].invert();
        }
    }

    public void invertColor() {
        int[] indices = getColorIndices();
        for (int i = 0; i < indices.length; i++) {
            channels[indices[i]].invert();
        }
    }

    public void horizontaMirror() {
        for (int i = 0; i < channels.length; i++) {
            channels[i].horizontaMirror();
        }
    }

    public void verticalMirror() {
        for (int i = 0; i < channels.length; i++) {
            channels[i].verticalMirror();
        }
    }

    /**
     * A block turned or mirrored on a diagonal has its coefficients [v][u] at [u][v], so the
     * tables that quantized them are transposed as well.
     */
    void transposeQuantTables() {
        // Null table slots are skipped.
        for (int i = 0; i < quantTables.length; i++) {
            if (quantTables[i] != null) {
                int[] q = quantTables[i].getQnt();
                int[] t = new int[q.length];
                // n runs over natural row-major positions, row n>>3 and column n&7, so
                // (n&7)*8+(n>>3) is the transposed position. zigzagOrder maps each natural
                // position to its index in the stored table. For n=1 (row 0, column 1), the value
                // stored for natural position 1 moves to the slot for natural position 8.
                for (int n = 0; n < 64; n++) {
                    t[JpegBlockEncoder.zigzagOrder[(n & 7) * 8 + (n >> 3)]] = q[JpegBlockEncoder.zigzagOrder[n]];
                }
                // A new table is built, keeping the precision and destination values, so a table
                // object shared with another image stays unchanged.
                quantTables[i] = new QuantizationTable(quantTables[i].getPq(), quantTables[i].getTq(), t);
            }
        }
    }

    /**
     * The tables are transposed before the grids turn. Width and height are then swapped and mcus
     * is rebuilt, so the entry at [x][y] moves to [y][x].
     */
    public void rotate90() {
        transposeQuantTables();
        for (int i = 0; i < channels.length; i++) {
            channels[i].rotate90();
        }
        // swap dimensions
        int x = width;
        width = height;
        height = x;
        // dst is sized with the already-swapped values, which are the old mcus dimensions
        // transposed.
        BlockHolder[][] dst = new BlockHolder[width][height];
        for (int y = 0; y < mcus.length; y++) {
            for (int x1 = 0; x1 < mcus[y].length; x1++) {
                dst[x1][y] = mcus[y][x1];
            }
        }
        mcus = dst;
    }

    /**
     * @param hs horizontal sampling factor.
     * @param vs vertical sampling factor.
     */
    public void rotate90(int hs, int vs) {
        // Unlike rotate90(), this keeps width, height and mcus as they are; only the tables and
        // the grids change.
        transposeQuantTables();
        for (int i = 0; i < channels.length; i++) {
            channels[i].rotate90(hs, vs);
        }
    }

    /**
     * A half turn does not swap a block's rows and columns, so the tables and dimensions stay as
     * they are.
     */
    public void rotate180() {
        for (int i = 0; i < channels.length; i++) {
            channels[i].rotate180();
        }
    }

    /**
     * Same steps as rotate90, with the grids turned the other way.
     */
    public void rotate270() {
        transposeQuantTables();
        for (int i = 0; i < channels.length; i++) {
            channels[i].rotate270();
        }
        int x = width;
        width = height;
        height = x;
        BlockHolder[][] dst = new BlockHolder[width][height];
        for (int y = 0; y < mcus.length; y++) {
            for (int x1 = 0; x1 < mcus[y].length; x1++) {
                dst[x1][y] = mcus[y][x1];
            }
        }
        mcus = dst;
    }

    public void rotate270(int hs, int vs) {
        transposeQuantTables();
        for (int i = 0; i < channels.length; i++) {
            channels[i].rotate270(hs, vs);
        }
    }

    /**
     * Mirroring on a diagonal swaps axes like a quarter turn, so the tables, the dimensions and
     * the mcus grid are transposed too.
     */
    public void diagonalMirrorTLBR() {
        transposeQuantTables();
        for (int i = 0; i < channels.length; i++) {
            channels[i].diagonalMirrorTLBR();
        }
        swapDimensions();
    }

    public void diagonalMirrorTRBL() {
        transposeQuantTables();
        for (int i = 0; i < channels.length; i++) {
            channels[i].diagonalMirrorTRBL();
        }
        swapDimensions();
    }

    /**
     * The swap and transpose of rotate90, for the mirrors on a diagonal.
     */
    private void swapDimensions() {
        int x = width;
        width = height;
        height = x;
        BlockHolder[][] dst = new BlockHolder[width][height];
        for (int y = 0; y < mcus.length; y++) {
            for (int x1 = 0; x1 < mcus[y].length; x1++) {
                dst[x1][y] = mcus[y][x1];
            }
        }
        mcus = dst;
    }

    /**
     * Transposes the tables but, unlike diagonalMirrorTLBR, keeps width, height and mcus.
     */
    public void diagonalMirrorTLBR2() {
        transposeQuantTables();
        for (int i = 0; i < channels.length; i++) {
            channels[i].diagonalMirrorTLBR2();
        }
    }

    /**
     * Calls copy on every grid with the same two indices.
     */
    public void copy(int dstChannel, int srcChannel, double multiplier) {
        for (int i = 0; i < channels.length; i++) {
            channels[i].copy(dstChannel, srcChannel, multiplier);
        }
    }

    /**
     * Returns 1 to n-1, for example {1, 2} for three channels and an empty array for one. With no
     * channels the size is -1, and array creation throws NegativeArraySizeException.
     */
    public int[] getColorIndices() {
        int[] colorIndices = new int[channels.length - 1];
        for (int i = 0; i < colorIndices.length; i++) {
            colorIndices[i] = i + 1;
        }
        return colorIndices;
    }

    public void add(int[] channels, int v) {
        for (int j = 0; j < channels.length; j++) {
            this.channels[channels[j]].add(v);
        }
    }

    public void addColor(int v) {
        int[] colorIndices = getColorIndices();
        for (int j = 0; j < colorIndices.length; j++) {
            channels[colorIndices[j]].add(v);
        }
    }

    /**
     * The grid at dstChannelIndex is the one called, with the source grid passed in; add, sub and
     * combine below follow the same pattern.
     */
    public void average(int srcChannelIndex, int dstChannelIndex) {
        channels[dstChannelIndex].average(channels[srcChannelIndex]);
    }

    public void add(int srcChannelIndex, int dstChannelIndex) {
        channels[dstChannelIndex].add(channels[srcChannelIndex]);
    }

    public void sub(int srcChannelIndex, int dstChannelIndex) {
        channels[dstChannelIndex].sub(channels[srcChannelIndex]);
    }

    public void combine(int srcChannelIndex, int dstChannelIndex, double amount) {
        channels[dstChannelIndex].combine(channels[srcChannelIndex], amount);
    }

    public void copyColor(int src, int dst, double multiplier) {
        int[] colorIndices = getColorIndices();
        for (int j = 0; j < colorIndices.length; j++) {
            channels[colorIndices[j]].copy(src, dst, multiplier);
        }
    }

    public void copy(int[] dstChannels, int src, int dst, double multiplier) {
        for (int j = 0; j < dstChannels.length; j++) {
            this.channels[dstChannels[j]].copy(src, dst, multiplier);
        }
    }

    /**
     * Swaps grid references only; componentSpecs and quantTables keep their order.
     */
    public void swapChannels(int channel1, int channel2) {
        BlockGrid tmp = channels[channel1];
        channels[channel1] = channels[channel2];
        channels[channel2] = tmp;
    }

    /**
     * Sizes the new image from the ROI width and height and reuses this image's component specs
     * and tables. Each grid's copyFrom is then called with the matching grid of the new image.
     */
    public DCTImage getSubImage() {
        DCTImage subImage = new DCTImage(componentCount, roi.width, roi.height, componentSpecs, quantTables);

        for (int i = 0; i < channels.length; i++) {
            channels[i].copyFrom(subImage.channels[i]);
        }

        return subImage;
    }

    /**
     * Draws given image on top of this image
     */
    public void drawImage(DCTImage image, int x, int y) {
        // Calls copyRegion on the given image's grid, passing this image's grid and the position.
        // The loop uses this image's channel count, so the given image needs at least as many
        // channels.
        for (int i = 0; i < channels.length; i++) {
            image.channels[i].copyRegion(channels[i], x, y);
        }
    }

    /**
     * Same loop as drawImage, using copyRegionMcus.
     */
    public void drawImageAverage(DCTImage image, int x, int y) {
        for (int i = 0; i < channels.length; i++) {
            image.channels[i].copyRegionMcus(channels[i], x, y);
        }
    }

    /**
     * One alpha value is passed to combineRegion for every channel, with the position given as an
     * MCU column and row.
     */
    public void drawImageAlpha(DCTImage image, int atMcuCol, int atMcuRow, float alpha) {
        for (int i = 0; i < channels.length; i++) {
            image.channels[i].combineRegion(channels[i], atMcuCol, atMcuRow, alpha);
        }
    }

    public void drawImageAlpha(DCTImage image, int[] channelIndices, int atMcuCol, int atMcuRow, float alpha) {
        for (int i = 0; i < channelIndices.length; i++) {
            int index = channelIndices[i];
            image.channels[index].combineRegion(channels[index], atMcuCol, atMcuRow, alpha);
        }
    }

    /**
     * The mask is another DCTImage; its grid at the same index goes to blendRegion, so the mask
     * needs at least as many channels.
     */
    public void drawImageAlpha(DCTImage image, int atMcuCol, int atMcuRow, DCTImage mask) {
        for (int i = 0; i < channels.length; i++) {
            image.channels[i].blendRegion(channels[i], atMcuCol, atMcuRow, mask.channels[i]);
        }
    }

    public void drawImageAlpha(DCTImage image, int[] channelIndices, int atMcuCol, int atMcuRow, DCTImage mask) {
        for (int i = 0; i < channelIndices.length; i++) {
            int index = channelIndices[i];
            image.channels[index].blendRegion(channels[index], atMcuCol, atMcuRow, mask.channels[index]);
        }
    }

    /**
     * Compares the component count, then each component's sampling factors, then each of this
     * image's tables against the other's table at the same index using equalsQT. Component ids and
     * Tqi values are not compared.
     */
    public boolean isCompatibleDCTImage(DCTImage image) {
        if (image == null || image.componentSpecs == null) {
            return false;
        }
        if (this.componentSpecs.length != image.componentSpecs.length) {
            return false;
        }
        for (int i = 0; i < componentSpecs.length; i++) {
            if (componentSpecs[i].Hi != image.componentSpecs[i].Hi
                    || componentSpecs[i].Vi != image.componentSpecs[i].Vi) {
                return false;
            }
        }
        for (int i = 0; i < quantTables.length; i++) {
            if (!quantTables[i].equalsQT(image.quantTables[i])) {
                return false;
            }
        }
        return true;
    }


    /**
     * Create DCTImage from RGB image data
     *
     * @param data    RGB image data
     * @param width   image width
     * @param height  image height
     * @param offset  offset to first image pixel;
     * @param scans   scan line size
     * @param quality jpeg quality
     * @return DCT image representation
     */
    public static DCTImage createImage(int[] data, int width, int height, int offset, int scans, int quality) {
        // Colour layout: luma is sampled 2x2 with table 0, and the two chroma components are 1x1
        // sharing table 1. This gives 16x16-pixel MCUs of six blocks.
        ComponentSpecification[] cs = new ComponentSpecification[3];
        cs[0] = new ComponentSpecification(1, 2, 2, 0);
        cs[1] = new ComponentSpecification(2, 1, 1, 1);
        cs[2] = new ComponentSpecification(3, 1, 1, 1);
        return createImage(data, width, height, offset, scans, cs, QTFactory.getTables(quality));
    }

    /**
     * Create CMYK DCTImage from RGB image data
     *
     * @param data     RGB image data
     * @param width    image width
     * @param height   image height
     * @param offset   offset to first image pixel;
     * @param scansize scan line size
     * @param quality  jpeg quality
     * @return DCT image representation
     */
    public static DCTImage createCmykImage(int[] data, int width, int height, int offset, int scansize, int quality) {
        // Four 1x1 components, all on table 0, so each MCU is 8x8 pixels with four blocks. The
        // false flag sends packColors into its RGB branch, which rewrites the caller's array.
        ComponentSpecification[] cs = new ComponentSpecification[4];
        cs[0] = new ComponentSpecification(1, 1, 1, 0);
        cs[1] = new ComponentSpecification(2, 1, 1, 0);
        cs[2] = new ComponentSpecification(3, 1, 1, 0);
        cs[3] = new ComponentSpecification(4, 1, 1, 0);
        return buildCmykFromInts(data, width, height, offset, scansize, cs, QTFactory.getTables(quality), false);
    }

    /**
     * Create DCTImage from grayscale image data
     *
     * @param graydata  grayscale image data
     * @param width     image width
     * @param height    image height
     * @param offset    offset to first image pixel;
     * @param scansize  number of bytes in one scan line
     * @param quality   jpeg quality
     * @return DCT image representation
     */
    public static DCTImage createImage(byte[] graydata  , int width, int height, int offset, int scansize, int quality) {
        ComponentSpecification[] cs = new ComponentSpecification[1];
        cs[0] = new ComponentSpecification(1, 1, 1, 0);
        QuantizationTable[] qt = QTFactory.getTables(quality);
        // Only the first table from QTFactory is used.
        return createImage(graydata  , width, height, offset, scansize, cs[0], qt[0]);
    }

    public static DCTImage createImage(int[] data, int width, int height, int offset, int scansize, ComponentSpecification[] componentSpecs, QuantizationTable[] quantizationTables) {
        return buildFromInts(data, width, height, offset, scansize, componentSpecs, quantizationTables, true);
    }

    public static DCTImage createImage(byte[] graydata  , int width, int height, int offset, int scansize, ComponentSpecification componentSpecs, QuantizationTable quantizationTables) {

        return buildFromBytes(graydata  , width, height, offset, scansize, componentSpecs, quantizationTables);
    }

    /**
     * Takes the single-component byte path, so the data is treated as one plane.
     */
    public static DCTImage createCmykImage(byte[] cmykdata  , int width, int height, int offset, int scansize, ComponentSpecification componentSpecs, QuantizationTable quantizationTables) {
        return buildFromBytes(cmykdata  , width, height, offset, scansize, componentSpecs, quantizationTables);
    }

    /**
     * Reads only the first three component specs. With doRGBtoYCbCr set, fillYCbCr converts the
     * samples and every block is transformed and quantized; otherwise fillRgbRaw copies the
     * samples as they are.
     */
    static DCTImage buildFromInts(int[] data, int width, int height, int offset, int scansize, ComponentSpecification[] componentSpecs, QuantizationTable[] quantizationTables, boolean doRGBtoYCbCr) {

        JpegBlockEncoder jbe = new JpegBlockEncoder();
        jbe.width = width;
        jbe.height = height;
        // Each table is converted once into the float form that fdctAndQuantization uses. qt is
        // indexed by Tqi, like quantTables.
        float[][] qt = new float[quantizationTables.length][64];
        for (int i = 0; i < qt.length; i++) {
            JpegBlockEncoder.buildQuantTable(quantizationTables[i].getQnt(), qt[i]);
        }

        int componentCount = 3;
        int hBlocks = 0;
        int vBlocks = 0;
        // The largest sampling factors set the MCU size, which is 2x2 blocks or 16x16 pixels for
        // the default colour layout. The buffers below each hold one full MCU of one component
        // before downsampling.
        for (int i = 0; i < componentCount; i++) {
            ComponentSpecification comp = componentSpecs[i];
            hBlocks = Math.max(hBlocks, comp.Hi);
            vBlocks = Math.max(vBlocks, comp.Vi);
        }
        jbe.yBlock = new int[vBlocks * 8][hBlocks * 8];
        jbe.cbBlock = new int[vBlocks * 8][hBlocks * 8];
        jbe.crBlock = new int[vBlocks * 8][hBlocks * 8];

        int blockWidth = 8 * hBlocks;
        // Pads up to whole MCUs: width 100 with 16-pixel MCUs leaves 4, so scanWidth becomes 7*16
        // = 112, while a width of 96 stays 96.
        int r = width % blockWidth;
        int scanWidth;
        if (r == 0) {
            scanWidth = width;
        } else {
            int count = (width / blockWidth) + 1;
            scanWidth = count * blockWidth;
        }
        int blockHeight = 8 * vBlocks;
        r = height % blockHeight;
        int scanHeight;
        if (r == 0) {
            scanHeight = height;
        } else {
            int count = (height / blockHeight) + 1;
            scanHeight = count * blockHeight;
        }

        // scanWidth is already a multiple of the MCU width, so this rounding division is exact:
        // 112 gives 7 MCUs.
        int horizontal_mcus = (scanWidth + (hBlocks * 8) - 1) / (hBlocks * 8);
        int vertical_mcus = (scanHeight + (vBlocks * 8) - 1) / (vBlocks * 8);
        DCTImage dctImage = new DCTImage(componentCount, horizontal_mcus, vertical_mcus, componentSpecs, quantizationTables);

        // The loop counters step in 8x8 block units by the MCU's block count, so x/hBlocks is the
        // MCU column. For example, 7 MCUs of 2 columns give captureH 14 and x = 0, 2, ..., 12.
        int captureH = horizontal_mcus * hBlocks;
        int captureV = vertical_mcus * vBlocks;

        for (int y = 0; y < captureV; y += vBlocks) {
            for (int x = 0; x < captureH; x += hBlocks) {
                short[][][] blocks = dctImage.getMcu(x / hBlocks, y / vBlocks);
                if (doRGBtoYCbCr) {
                    jbe.fillYCbCr(data, x, y, hBlocks, vBlocks, offset, scansize);
                } else {
                    jbe.fillRgbRaw(data, x, y, hBlocks, vBlocks, offset, scansize);
                }

                int block_offset = 0;
                // Each call writes one component's Hi*Vi blocks starting at the returned offset,
                // in the same component order getMcu uses: Y, then Cb, then Cr.
                block_offset = JpegBlockEncoder.downsampleToBlocks(jbe.yBlock, hBlocks, vBlocks, blocks, block_offset, componentSpecs[0].Hi, componentSpecs[0].Vi);
                block_offset = JpegBlockEncoder.downsampleToBlocks(jbe.cbBlock, hBlocks, vBlocks, blocks, block_offset, componentSpecs[1].Hi, componentSpecs[1].Vi);
                block_offset = JpegBlockEncoder.downsampleToBlocks(jbe.crBlock, hBlocks, vBlocks, blocks, block_offset, componentSpecs[2].Hi, componentSpecs[2].Vi);
                // raw RGB blocks are left without transform and quantization
                if (doRGBtoYCbCr) {
                    // Walks the blocks in that same order with each component's own table, and the
                    // output overwrites the input block.
                    int blockIndex = 0;
                    for (int ci = 0; ci < componentCount; ci++) {
                        ComponentSpecification comp = componentSpecs[ci];
                        int blockCount = comp.Hi * comp.Vi;
                        for (int by = 0; by < blockCount; by++) {
                            DctQuantizer.fdctAndQuantization(blocks[blockIndex], qt[comp.Tqi], blocks[blockIndex]);
                            blockIndex++;
                        }
                    }
                }
            }
        }
        return dctImage;
    }

    /**
     * Works in place on the caller's array, so after the CMYK build the source pixels no longer
     * hold their original values. In the RGB branch each pixel becomes cyan, magenta, yellow
     * and black with the black taken out of the colours; for example r=200, g=150, b=100 gives
     * black 55 and packs (0, 50, 100, 55) from the high byte down.
     */
    private static void packColors(int[] data, boolean isCmyk) {
        if (isCmyk) {
            for (int i = 0; i < data.length; i++) {
                int c = (data[i] >> 24) & 0xff;
                int m = (data[i] >> 16) & 0xff;
                int y = (data[i] >> 8) & 0xff;
                int k = data[i] & 0xff;
                int cmyk_black = Math.min(255 - c + k, Math.min(255 - m + k, 255 - y + k));
                data[i] = ((c - cmyk_black)<<24) | ((m - cmyk_black)<<16) | ((y - cmyk_black)<<8) | cmyk_black;
            }
        } else {
            for (int i = 0; i < data.length; i++) {
                int r = (data[i] >> 16) & 0xff; 
                int g = (data[i] >> 8) & 0xff; 
                int b = data[i] & 0xff; 
                int cmyk_black = 255 - Math.max(r, Math.max(g, b));
                data[i] = ((255 - r - cmyk_black)<<24) | ((255 - g - cmyk_black)<<16) | ((255 - b - cmyk_black)<<8) | cmyk_black;
            }
        }
    }

    /**
     * Uses the same padding and MCU walk as buildFromInts, but with four component planes, and
     * every block is always transformed and quantized. The flag only picks the packColors branch.
     * packColors runs first over the caller's whole array, regardless of offset and scansize.
     */
    static DCTImage buildCmykFromInts(int[] data, int width, int height, int offset, int scansize, ComponentSpecification[] componentSpecs, QuantizationTable[] quantizationTables, boolean doRgbToYCbCrAlpah) {

        packColors(data, doRgbToYCbCrAlpah);

        JpegBlockEncoder jbe = new JpegBlockEncoder();
        jbe.width = width;
        jbe.height = height;
        float[][] qt = new float[quantizationTables.length][64];
        for (int i = 0; i < qt.length; i++) {
            JpegBlockEncoder.buildQuantTable(quantizationTables[i].getQnt(), qt[i]);
        }

        int componentCount = 4;
        int hBlocks = 0;
        int vBlocks = 0;
        for (int i = 0; i < componentCount; i++) {
            ComponentSpecification comp = componentSpecs[i];
            hBlocks = Math.max(hBlocks, comp.Hi);
            vBlocks = Math.max(vBlocks, comp.Vi);
        }
        jbe.yBlock = new int[vBlocks * 8][hBlocks * 8];
        jbe.cbBlock = new int[vBlocks * 8][hBlocks * 8];
        jbe.crBlock = new int[vBlocks * 8][hBlocks * 8];
        // A fourth per-MCU buffer feeds the fourth component.
        jbe.lowByteBlock = new int[vBlocks * 8][hBlocks * 8];

        int blockWidth = 8 * hBlocks;
        int r = width % blockWidth;
        int scanWidth;
        if (r == 0) {
            scanWidth = width;
        } else {
            int count = (width / blockWidth) + 1;
            scanWidth = count * blockWidth;
        }
        int blockHeight = 8 * vBlocks;
        r = height % blockHeight;
        int scanHeight;
        if (r == 0) {
            scanHeight = height;
        } else {
            int count = (height / blockHeight) + 1;
            scanHeight = count * blockHeight;
        }

        int horizontal_mcus = (scanWidth + (hBlocks * 8) - 1) / (hBlocks * 8);
        int vertical_mcus = (scanHeight + (vBlocks * 8) - 1) / (vBlocks * 8);
        DCTImage dctImage = new DCTImage(componentCount, horizontal_mcus, vertical_mcus, componentSpecs, quantizationTables);

        int captureH = horizontal_mcus * hBlocks;
        int captureV = vertical_mcus * vBlocks;

        for (int y = 0; y < captureV; y += vBlocks) {
            for (int x = 0; x < captureH; x += hBlocks) {
                short[][][] blocks = dctImage.getMcu(x / hBlocks, y / vBlocks);
                // Each pixel read here has already been rewritten by packColors.
                jbe.fillCmykRaw(data, x, y, hBlocks, vBlocks, offset, scansize);

                int block_offset = 0;
                block_offset = JpegBlockEncoder.downsampleToBlocks(jbe.yBlock, hBlocks, vBlocks, blocks, block_offset, componentSpecs[0].Hi, componentSpecs[0].Vi);
                block_offset = JpegBlockEncoder.downsampleToBlocks(jbe.cbBlock, hBlocks, vBlocks, blocks, block_offset, componentSpecs[1].Hi, componentSpecs[1].Vi);
                block_offset = JpegBlockEncoder.downsampleToBlocks(jbe.crBlock, hBlocks, vBlocks, blocks, block_offset, componentSpecs[2].Hi, componentSpecs[2].Vi);
                block_offset = JpegBlockEncoder.downsampleToBlocks(jbe.lowByteBlock, hBlocks, vBlocks, blocks, block_offset, componentSpecs[3].Hi, componentSpecs[3].Vi);
                int blockIndex = 0;
                for (int ci = 0; ci < componentCount; ci++) {
                    ComponentSpecification comp = componentSpecs[ci];
                    int blockCount = comp.Hi * comp.Vi;
                    for (int by = 0; by < blockCount; by++) {
                        DctQuantizer.fdctAndQuantization(blocks[blockIndex], qt[comp.Tqi], blocks[blockIndex]);
                        blockIndex++;
                    }
                }
            }
        }
        return dctImage;
    }

    /**
     * The MCU size comes straight from the single component's factors. qt holds only one entry but
     * is indexed by Tqi, so componentSpecs.Tqi must be 0.
     */
    static DCTImage buildFromBytes(byte[] graydata  , int width, int height, int offset, int scansize, ComponentSpecification componentSpecs, QuantizationTable quantizationTable) {
        JpegBlockEncoder jbe = new JpegBlockEncoder();
        jbe.width = width;
        jbe.height = height;
        float[][] qt = new float[1][];
        qt[0] = new float[64];
        for (int i = 0; i < qt.length; i++) {
            JpegBlockEncoder.buildQuantTable(quantizationTable.getQnt(), qt[i]);
        }

        int componentCount = 1;
        int hBlocks = componentSpecs.Hi;
        int vBlocks = componentSpecs.Vi;

        jbe.yBlock = new int[vBlocks * 8][hBlocks * 8];

        int blockWidth = 8 * hBlocks;
        int r = width % blockWidth;
        int scanWidth;
        if (r == 0) {
            scanWidth = width;
        } else {
            int count = (width / blockWidth) + 1;
            scanWidth = count * blockWidth;
        }
        int blockHeight = 8 * vBlocks;
        r = height % blockHeight;
        int scanHeight;
        if (r == 0) {
            scanHeight = height;
        } else {
            int count = (height / blockHeight) + 1;
            scanHeight = count * blockHeight;
        }

        int horizontal_mcus = (scanWidth + (hBlocks * 8) - 1) / (hBlocks * 8);
        int vertical_mcus = (scanHeight + (vBlocks * 8) - 1) / (vBlocks * 8);
        DCTImage dctImage = new DCTImage(componentCount, horizontal_mcus, vertical_mcus, new ComponentSpecification[]{componentSpecs},
                new QuantizationTable[]{quantizationTable});

        int captureH = horizontal_mcus * hBlocks;
        int captureV = vertical_mcus * vBlocks;

        for (int y = 0; y < captureV; y += vBlocks) {
            for (int x = 0; x < captureH; x += hBlocks) {
                short[][][] blocks = dctImage.getMcu(x / hBlocks, y / vBlocks);
                jbe.fillGray(graydata  , x, y, hBlocks, vBlocks, offset, scansize);

                int block_offset = 0;
                // The returned offset is not needed, since only one component fills the MCU.
                JpegBlockEncoder.downsampleToBlocks(jbe.yBlock, hBlocks, vBlocks, blocks, block_offset, componentSpecs.Hi, componentSpecs.Vi);
                int blockIndex = 0;
                int blockCount = componentSpecs.Hi * componentSpecs.Vi;
                for (int by = 0; by < blockCount; by++) {
                    DctQuantizer.fdctAndQuantization(blocks[blockIndex], qt[componentSpecs.Tqi], blocks[blockIndex]);
                    blockIndex++;
                }
            }
        }
        return dctImage;
    }

    /**
     * Pulls the pixels through an ArrayImageConsumer. A byte array goes to the grayscale path, and
     * anything else is cast to int[] for the colour path, so other array types throw
     * ClassCastException. The width also serves as the scan size and the offset is 0, so rows must
     * be packed end to end.
     */
    public static DCTImage createImage(Image image, int quality) {
        ArrayImageConsumer imageConsumer = new ArrayImageConsumer(3);

        ImageProducer producer = image.getSource();
        producer.startProduction(imageConsumer);
        Object data = imageConsumer.getArray();
        int scanSize = imageConsumer.getWidth();
        DCTImage dctImage;
        if (data instanceof byte[]) {
            dctImage = DCTImage.createImage((byte[])data, scanSize, imageConsumer.getHeight(), 0, scanSize, quality);
        } else {
            dctImage = DCTImage.createImage((int[]) data, scanSize, imageConsumer.getHeight(), 0, scanSize, quality);
        }
        return dctImage;
    }
}

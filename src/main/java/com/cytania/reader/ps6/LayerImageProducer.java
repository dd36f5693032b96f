/*
 * Produces the pixels of one layer, row by row, from uncompressed channel data. A constructor
 * takes the layer's bounds, colour mode, depth and input from the PSDReader, chooses which of the
 * layer's channels to read, builds a PixelConverter and allocates one row buffer per chosen
 * channel. loadImage walks the rows of the region of interest. readRow fills rowData from the file
 * and lets the converter merge the buffers into ARGB ints, which setRowPixels hands to the
 * consumer. With directRead off, the region's raw bytes are kept in imageData instead.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.uio.RandomAccessInput;

import java.awt.image.ColorModel;
import java.io.IOException;

class LayerImageProducer extends ImageProducerAdapter {
    /**
     * findChannel puts the missing id between these two parts to build its exception message.
     */
    private static String[] channelMessageParts = {decode(""), decode("")};

    protected int imageWidth;
    protected int imageHeight;
    protected int depth;
    protected int mode;
    RandomAccessInput input;
    int layerIndex;
    Layer layer;
    int[] channelIndices;
    int channelPlaneCount;
    int[] pixels;
    Object[] rowData;
    int bytesPerRow;
    int totalBytes;
    int channelCount;
    long dataOffset;
    long[] channelSizes;
    boolean directRead = true;
    PSDReader reader;
    PixelConverter converter;

    // message parts are stored XOR-scrambled with a repeating five-value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 82;
                break;
            case 1:
                key = 16;
                break;
            case 2:
                key = 102;
                break;
            case 3:
                key = 105;
                break;
            default:
                key = 28;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Takes the layer at position index in the layer list, with its region of interest from
     * reader.rois at the same index.
     */
    public LayerImageProducer(PSDReader reader, int index) throws IOException {
        super(reader.getFileInfo().getImageInfo(0));
        this.layerIndex = index;
        this.reader = reader;
        layer = reader.layerMaskInfo.layerInfo.layerList.layers[index];
        channelCount = layer.channelCount;
        roi = reader.rois[index];

        imageWidth = reader.header.getWidth();
        imageHeight = reader.header.getHeight();

        // The layer's bounding box replaces the header size, so rows and columns count from the
        // layer's top-left corner; e.g. left 10 and right 110 give a width of 100.
        imageWidth = layer.right - layer.left;
        imageHeight = layer.bottom - layer.top;

        depth = reader.header.getDepth();
        mode = reader.header.getMode();
        input = reader.getInput();
        dataOffset = reader.channelOffsets[index][0];
        converter = PixelConverterFactory.createPixelConverter(mode, depth, reader.colorModeData.data);
        initChannels();
        pixels = new int[imageWidth];
        // One buffer per chosen channel, passed to the converter in channelIndices order.
        rowData = new Object[channelIndices.length];
        // Bits per row are rounded up to whole bytes: width 100 at depth 1 gives (100 + 7) / 8 =
        // 13, and at depth 16 gives 200.
        bytesPerRow = (imageWidth * depth + 7) / 8;
        for (int i = 0; i < rowData.length; i++) {
            rowData[i] = new byte[bytesPerRow];
        }
        totalBytes = bytesPerRow * imageHeight;
    }

    /**
     * Fills channelIndices with positions in layer.channels, not channel ids. When the layer has
     * more channels than colour planes, id -1 is tried first so it lands in rowData[0]. If that id
     * is absent, findChannel throws and the catch keeps the colour channels alone. A mode outside
     * the listed cases leaves channelIndices null.
     */
    private void initChannels() {
        switch (mode) {
        // modes stored as one colour plane
        case 0:
        case 1:
        case 2:
        case 7:
        case 8:
            channelPlaneCount = 1;
            if (channelCount == 1) {
                //just one channel is there
                channelSizes = new long[]{262144L};
                channelIndices = new int[]{findChannel(0)};
            } else {
                try {
                    //first channel is alpha
                    channelSizes = new long[]{1048576L, 262144L};
                    channelIndices = new int[]{findChannel(-1), findChannel(0)};
                } catch (RuntimeException re) {
                    channelSizes = new long[]{262144L};
                    channelIndices = new int[]{findChannel(0)};
                }
            }
            break;
        case 3:
        case 9:
            channelPlaneCount = 3;
            if (channelCount == 3) {
                //just 3 channels are there
                channelSizes = new long[]{1L, 2L, 4L};
                channelIndices = new int[]{findChannel(0), findChannel(1), findChannel(2)};
            } else {
                try {
                    //first channel is alpha
                    channelSizes = new long[]{};
                    channelIndices = new int[]{findChannel(-1), findChannel(0), findChannel(1), findChannel(2)};
                } catch (RuntimeException re) {
                    channelSizes = new long[]{1L, 2L, 4L};
                    channelIndices = new int[]{findChannel(0), findChannel(1), findChannel(2)};
                }
            }
            break;
        case 4:
            channelPlaneCount = 4;
            if (channelCount == 4) {
                //just 4 channels are there
                channelSizes = new long[]{};
                channelIndices = new int[]{findChannel(0), findChannel(1), findChannel(2), findChannel(3)};
            } else {
                try {
                    //first channel is alpha
                    channelSizes = new long[]{};
                    channelIndices = new int[]{findChannel(-1), findChannel(0), findChannel(1), findChannel(2), findChannel(3)};
                } catch (RuntimeException re) {
                    channelSizes = new long[]{};
                    channelIndices = new int[]{findChannel(0), findChannel(1), findChannel(2), findChannel(3)};
                }
            }
            break;
        }
    }

    // allows to load selected channel only
    public LayerImageProducer(PSDReader reader, int index, int channelToRead) throws IOException {
        super(reader.getFileInfo().getImageInfo(0));
        this.layerIndex = index;
        this.reader = reader;
        layer = reader.layerMaskInfo.layerInfo.layerList.layers[index];
        channelCount = layer.channelCount;
        roi = reader.rois[index];
        imageWidth = reader.header.getWidth();
        imageHeight = reader.header.getHeight();

        imageWidth = layer.right - layer.left;
        imageHeight = layer.bottom - layer.top;

        depth = reader.header.getDepth();

        mode = reader.header.getMode();
        input = reader.getInput();

        dataOffset = reader.channelOffsets[index][0];

        channelPlaneCount = 1;
        // channelToRead is used directly as a position in layer.channels, not looked up by id.
        channelIndices = new int[]{channelToRead};
        // The value 120 selects the four colour channels. forceRGB is a static switch on the
        // factory, so it is on only for the createPixelConverter call below.
        if (channelToRead == 120) {
            PixelConverterFactory.forceRGB = true;
            // the four CMYK channels as stored, without the transparency
            channelPlaneCount = 4;
            channelIndices = new int[]{findChannel(0), findChannel(1), findChannel(2), findChannel(3)};
        }

        // A single channel gets a mode 1 converter, while 120 keeps the file's mode.
        converter = PixelConverterFactory.createPixelConverter(channelToRead == 120 ? mode : 1, depth,
                                                               reader.colorModeData.data);
        PixelConverterFactory.forceRGB = false;

        pixels = new int[imageWidth];
        rowData = new Object[channelPlaneCount];
        bytesPerRow = (imageWidth * depth + 7) / 8;
        for (int i = 0; i < rowData.length; i++) {
            rowData[i] = new byte[bytesPerRow];
        }
        totalBytes = bytesPerRow * imageHeight;
    }

    /**
     * Switches to the channel at this position in layer.channels, reusing the first row buffer,
     * which already holds bytesPerRow bytes.
     */
    public void setChannelToRead(int channelIndex) {
        super.setChannelToRead(channelIndex);
        channelIndices = new int[]{channelIndex};
        // one plane, shown as grey, as the channel constructor reads it
        rowData = new Object[]{rowData[0]};
        converter = PixelConverterFactory.createPixelConverter(1, depth, reader.colorModeData.data);
    }

    /**
     * Returns the position of the first channel with this id; e.g. ids {-1, 0, 1, 2} give
     * findChannel(0) == 1. Throwing on a miss is what lets initChannels detect that channel -1 is
     * absent.
     */
    int findChannel(int id) {
        for (int i = 0; i < layer.channels.length; i++) {
            if (layer.channels[i].id == id) {
                return i;
            }
        }
        throw new RuntimeException(new StringBuffer(
                channelMessageParts[0]).append(id).append(channelMessageParts[1]).toString());
    }

    /**
     * Skips the 2 bytes at the start of each channel, then y whole rows; e.g. channel start 1000,
     * bytesPerRow 100 and y 3 seek to 1302. A null pixels array only fills rowData, as the
     * non-direct path of loadImage needs.
     */
    protected void readRow(int pixels[], int y) throws IOException {
        for (int i = 0; i < rowData.length; i++) {
            long offset = reader.channelOffsets[layerIndex][channelIndices[i]] + 2 + (long) y * bytesPerRow;
            input.seek(offset);
            byte[] buf = (byte[]) rowData[i];
            input.readFully(buf);
        }
        if (pixels != null) {
            converter.convert(pixels, 0, rowData, pixels.length);
        }
    }

    /**
     * Only the region's columns go out: the row is read from index xRoi with scan size imageWidth,
     * so a region at x 5 with width 20 delivers columns 5 to 24. The loop runs once.
     */
    private void setRowPixels(int pixels[], int y) {
        for (int i = 0; i < 1; i++) {

            int xRoi, wRoi;
            xRoi = roi == null ? 0 : roi.x;
            wRoi = roi == null ? imageWidth : roi.width;

            setPixels(xRoi, y + i, wRoi, 1, ColorModel.getRGBdefault(), pixels, i * imageWidth + xRoi,
                      imageWidth);
        }
    }

    public int getWidth() {
        return imageWidth;
    }

    public int getHeight() {
        return imageHeight;
    }

    private byte imageData[][];

    protected void loadImage() throws IOException {
        int yRoi, hRoi;
        yRoi = roi == null ? 0 : roi.y;
        // hRoi and wRoi are the exclusive end row and end column, not sizes as in setRowPixels.
        hRoi = roi == null ? imageHeight : roi.y + roi.height;
        int xRoi, wRoi;
        xRoi = roi == null ? 0 : roi.x;
        wRoi = roi == null ? imageWidth : roi.x + roi.width;

        if (directRead) {
            for (int y = yRoi; y < hRoi; y++) {
                readRow(pixels, y);
                setRowPixels(pixels, y);
            }
            return;
        }
        int hSize = hRoi - yRoi;
        int wSize = wRoi - xRoi;

        // One array per channel, with region rows stored one after another. offset advances by
        // wSize, so with x 2 and width 3, bytes 2 to 4 of each row are copied.
        imageData = new byte[rowData.length][wSize * hSize];

        int offset = 0;
        for (int y = yRoi; y < hRoi; y++) {
            readRow(null, y);
            for (int i = 0; i < rowData.length; i++) {
                System.arraycopy((byte[]) rowData[i], xRoi, imageData[i], offset, wSize);
            }
            offset += wSize;
        }
    }

    /**
     * Null unless loadImage has run with directRead false.
     */
    byte[][] getImageData() {
        return imageData;
    }
}

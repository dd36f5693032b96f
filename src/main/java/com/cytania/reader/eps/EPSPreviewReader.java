/*
 * Describes a single-channel preview image whose width, height, bits per pixel and depth come from
 * the first four parser arguments. It hands out EpsImageProducer instances for reading pixels.
 * Only 1 and 8 bits per pixel are supported: the channel, color and bits-per-sample queries throw
 * IllegalArgumentException for any other value. There is always exactly one image, and both
 * resolutions are reported as null.
 */
package com.cytania.reader.eps;

import com.cytania.java.Rectangle;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.parser.Arguments;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class EPSPreviewReader extends AbstractImageReader {
    private static final char[] HEX_DIGITS;
    // value of each hex digit character, -1 for all other characters
    static int[] hexValues;

    int width, height, bitsPerPixel, depth;
    long offset;

    static {
        // Only uppercase A to F are mapped, so lowercase hex letters look up as -1; the table
        // covers character codes 0 to 255.
        HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        hexValues = new int[256];
        for (int i = 0; i < hexValues.length; i++) {
            hexValues[i] = -1;
        }
        for (int i = 0; i < HEX_DIGITS.length; i++) {
            hexValues[HEX_DIGITS[i]] = i;
        }
    }

    /**
     * Arguments are consumed in the fixed order width, height, bits per pixel, depth; a
     * non-numeric value makes parseInt throw NumberFormatException.
     */
    public EPSPreviewReader(RandomAccessInput input, Arguments args, long offset) {
        int i = 0;
        this.width = parseInt(args.getArgument(i++));
        this.height = parseInt(args.getArgument(i++));
        this.bitsPerPixel = parseInt(args.getArgument(i++));
        this.depth = parseInt(args.getArgument(i++));
        this.offset = offset;
        this.ro = input;
    }

    private static int parseInt(String s){
        return Integer.valueOf(s).intValue();
    }

    public int getImageCount() {
        return 1;
    }

    /**
     * The index is ignored because getImageCount reports a single image; in the overload below,
     * subIndex is passed through to the producer.
     */
    public ImageProducerAdapter getProducer0(int index) throws IOException {
        return new EpsImageProducer(this);
    }

    public ImageProducerAdapter getProducer0(int index, int subIndex) throws IOException {
        return new EpsImageProducer(this, subIndex);
    }

    public int getWidth(int index) {
        return width;
    }

    public int getHeight(int index) {
        return height;
    }

    Rectangle roi;

    /**
     * Any index other than 0 throws ArrayIndexOutOfBoundsException, matching the single image.
     */
    public void setROI(int index, Rectangle roi) {
        if (index != 0) throw new ArrayIndexOutOfBoundsException();
        this.roi = roi;
    }

    public Rectangle getROI(int index) {
        if (index != 0) throw new ArrayIndexOutOfBoundsException();
        return roi;
    }

    public int getChannelCount(int index) {
        return 1;
    }

    public int getAvailableChannels(int index) {
        // Maps the bit depth to a fixed channel code; any other depth fails with strings[0]
        // followed by the depth as the message.
        switch (bitsPerPixel) {
            case 1:
                return 327687;
            case 8:
                return 262151;
            default:
                throw new IllegalArgumentException(strings[0] + bitsPerPixel);
        }
    }

    public int getOriginalChannels(int index) {
        switch (bitsPerPixel) {
            case 1:
                return 65536;
            case 8:
                return 262144;
            default:
                throw new IllegalArgumentException(strings[0] + bitsPerPixel);
        }
    }

    public int getPixelSize(int index) {
        return bitsPerPixel;
    }

    public Rational getXResolution(int index) {
        return null;
    }

    public Rational getYResolution(int index) {
        return null;
    }

    /**
     * Each character is XORed with a key picked by its position modulo 5, so applying decode twice
     * restores the input; results are interned.
     */
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 16;
                    break;
            }
            cs[i] ^= key;
        }
        return new String(cs).intern();
    }

    private static String[] strings;
    static{
        String[] ss = new String[2];
        ss[0] = decode("");
        ss[1] = decode("");
        strings = ss;
    }
    public String getResolutionUnit(int index) {
        return strings[1];
    }

    /**
     * Each supported depth maps to its own color space code, with a single sample of that many
     * bits.
     */
    public ColorInfo getColorInfo(int index) throws IOException {
        switch (bitsPerPixel) {
            case 1:
                return new ColorInfoBuilder()
                        .setColorSpace(1)
                        .setBitsPerSample(new int[]{1})
                        .create();
            case 8:
                return new ColorInfoBuilder()
                        .setColorSpace(12)
                        .setBitsPerSample(new int[]{8})
                        .create();
            default:
                throw new IllegalArgumentException();
        }
    }

    public int getSamplesPerPixel(int index) {
        return 1;
    }

    public int[] getBitsPerSample(int index) {
        switch (bitsPerPixel) {
            case 1:
                return new int[]{1};
            case 8:
                return new int[]{8};
            default:
                throw new IllegalArgumentException();
        }
    }

}

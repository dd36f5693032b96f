/*
 * Shared state for the EPS pixel converters: the RGB conversion flag, the destination channel and
 * a color model that is built lazily by the subclass. Turning RGB conversion on sets the
 * destination channel to 7; turning it off restores the subclass's original channel.
 * getChannelIndex maps channel bit values to component indices 0 to 3.
 */
package com.cytania.reader.eps;

import com.cytania.reader.tiff.PixelConverter;

import java.awt.image.ColorModel;

/**
 * Base class for eps converters
 */
abstract class ChannelConverter implements PixelConverter {
    boolean convertToRgb;
    ColorModel colorModel;
    long destinationChannel;

    private static String messagePrefix;

    /**
     * Overwrites destinationChannel, so any value set earlier through setDestinationChannel is
     * lost. Set the destination after this call.
     */
    public void setConvertToRGB(boolean flag) {
        convertToRgb = flag;
        if (convertToRgb) {
            destinationChannel = 7L;
        } else {
            destinationChannel = getOriginalChannel();
        }
    }

    protected abstract long getOriginalChannel();

    public boolean isConvertToRGB() {
        return convertToRgb;
    }

    /**
     * The model is built on the first call and cached. Changing convertToRgb afterwards does not
     * rebuild it, so set the flag before the first call.
     */
    public ColorModel getColorModel() {
        if (colorModel == null) {
            colorModel = createColorModel();
        }
        return colorModel;
    }

    public void setDestinationChannel(long c) {
        destinationChannel = c;
    }

    public long getDestinationChannel() {
        return destinationChannel;
    }

    protected abstract ColorModel createColorModel();

    /**
     * Two groups of four bit values share indices 0 to 3; for example, both 4L and 16777216L give
     * 2. Any other value throws, with the channel in hex appended to messagePrefix (1048576L would
     * give "100000", but it maps to 3).
     */
    int getChannelIndex(long channel) {
        if (channel == 1L) {
            return 0;
        } else if (channel == 2L) {
            return 1;
        } else if (channel == 4L) {
            return 2;
        } else if (channel == 1048576L) {
            return 3;
        } else if (channel == 4194304L) {
            return 0;
        } else if (channel == 8388608L) {
            return 1;
        } else if (channel == 16777216L) {
            return 2;
        } else if (channel == 33554432L) {
            return 3;
        }
        throw new IllegalArgumentException(
            messagePrefix + Long.toHexString(channel));
    }

    public abstract int[] convert(int[] outData, int offset, byte[] inData, int len);

    public abstract byte[] convert(byte[] outData, int offset, byte[] inData, int len);

    public abstract byte[] getChannel(byte[] outData, int offset, byte[] inData, int len, long channel);

    public abstract short[] getChannel(short[] outData, int offset, byte[] inData, int len, long channel);


    static {
        // XOR-decodes the message prefix
        char[] chars = "".toCharArray();
        int idx = 0, length = chars.length;
        while (idx < length) {
            char c = chars[idx];
            switch (idx % 5) {
                case 0: {
                    c = (char) (c ^ 0x9l);
                    break;
                }
                case 1: {
                    c = (char) (c ^ 0x71l);
                    break;
                }
                case 2: {
                    c = (char) (c ^ 0x1fl);
                    break;
                }
                case 3: {
                    c = (char) (c ^ 0x70l);
                    break;
                }
                default: {
                    c = (char) (c ^ 0x74l);
                }
            }
            chars[idx++] = c;
        }
        messagePrefix = new String(chars).intern();
    }

}

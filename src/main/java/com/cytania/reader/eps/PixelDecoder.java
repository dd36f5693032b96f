/*
 * Reads interleaved RGB samples of 16 bits per channel from a byte array, in the byte order given
 * by byteOrder, and turns them into opaque ARGB ints or single-channel arrays. Each pixel starts
 * bpp bytes after the previous one, beginning at the caller's offset, and holds red, green and
 * blue as consecutive 16-bit values. Samples are reduced to 8 bits by square root. Any byteOrder
 * other than the two markers makes the ARGB path throw, while getChannel reads it as big endian.
 */
package com.cytania.reader.eps;

import java.awt.image.ColorModel;

/** Convert big/little endian 16-bit RGB data to ARGB */
class PixelDecoder extends ChannelConverter {

    protected int bpp;
    protected int byteOrder;

    public PixelDecoder(int bpp, int byteOrder) {
        this.bpp = bpp;
        this.byteOrder = byteOrder;
    }

    protected long getOriginalChannel() {
        return 0x07l;
    }

    public int[] convert(int[] pixels, int offset, byte[] src, int srcTransparencyIndex) {
        // 18761 = 0x4949 ("II", little endian)
        if (byteOrder == 18761)     {
            // srcTransparencyIndex is the pixel count. Red, green and blue are read at index,
            // index+2 and index+4, so bpp must be at least 6 to keep pixels from overlapping.
            for (int i = 0; i < srcTransparencyIndex; i++) {
                int index = offset + i * bpp;
                // Each 16-bit sample becomes an 8-bit field through its square root (40000 gives
                // 200). The fields do not overlap, so the + acts like |.
                pixels[i] = 0xff000000
                        | ((int) (Math.sqrt(readShort49(src, index))) << 16)
                        + ((int) (Math.sqrt(readShort49(src, index + 2))) << 8)
                        + (int) (Math.sqrt(readShort49(src, index + 4)));
            }
            return pixels;
        }

        // 19789 = 0x4D4D ("MM", big endian)
        if (byteOrder == 19789) {
            for (int i = 0; i < srcTransparencyIndex; i++) {
                int index = offset + i * bpp;
                pixels[i] = 0xff000000
                        | ((int) (Math.sqrt(readShort4D(src, index))) << 16)
                        + ((int) (Math.sqrt(readShort4D(src, index + 2))) << 8)
                        + (int) (Math.sqrt(readShort4D(src, index + 4)));
            }
            return pixels;
        }

        throw new RuntimeException(errorMessage);
    }

    public byte[] convert(byte[] dst, int dstTransparencyIndex, byte[] src, int srcTransparencyIndex) {
        // Byte-to-byte conversion is not supported by this class and always throws InternalError.
        throw new InternalError();
    }

    public short[] getChannel(short[] channelData, int offset, byte[] srcData, int srcTransparencyIndex, long originalChannel) {
        // orig is the channel's position inside a pixel, taken from getChannelIndex, so the sample
        // sits at offset + i*bpp + orig*2. For orig 1, bpp 6 and offset 0, pixel 2 reads bytes 14
        // and 15.
        int orig = getChannelIndex(originalChannel);
        if (byteOrder == 18761) {
            for (int i = 0; i < srcTransparencyIndex; i++) {
                // The full 16 bits are kept here. Values above 32767 become negative shorts, so
                // readers must mask with 0xffff to get the unsigned sample.
                channelData[i] = (short) readShort49(srcData, offset + i * bpp + orig * 2);
            }
            return channelData;
        }

        for (int i = 0; i < srcTransparencyIndex; i++) {
            channelData[i] = (short) readShort4D(srcData, offset + i * bpp + orig * 2);
        }
        return channelData;
    }

    public byte[] getChannel(byte[] channelData, int offset, byte[] srcData, int srcTransparencyIndex, long originalChannel) {
        int orig = getChannelIndex(originalChannel);
        if (byteOrder == 18761) {
            for (int i = 0; i < srcTransparencyIndex; i++) {
                // Unlike the short overload, this one stores the square root (0..255) cast to
                // byte, so results above 127 read as negative unless masked with 0xff.
                channelData[i] = (byte) (int) Math.sqrt(readShort49(srcData, offset + i * bpp + orig * 2));
            }
            return channelData;
        }

        for (int i = 0; i < srcTransparencyIndex; i++) {
            channelData[i] = (byte) (int) Math.sqrt(readShort4D(srcData, offset + i * bpp + orig * 2));
        }
        return channelData;
    }

    /** Reads a big endian unsigned short */
    protected int readShort4D(byte src[], int index) {
        // Bytes 0x12 0x34 give 0x1234 here and 0x3412 from readShort49.
        return ((0xff & src[index]) << 8) + (0xff & src[index + 1]);
    }

    /** Reads a little endian unsigned short */
    protected int readShort49(byte src[], int index) {
        return ((0xff & src[index + 1]) << 8) + (0xff & src[index]);
    }

    public ColorModel createColorModel() {
        // The ints produced by convert follow the default 0xAARRGGBB sRGB layout that this model
        // describes.
        return ColorModel.getRGBdefault();
    }

    /**
     * Holds the message for the exception thrown by convert on an unknown byteOrder, built once by
     * the static initializer below.
     */
    private static String errorMessage;

    static {
        // decodes the message text
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorMessage = new String(chars).intern();
    }
}

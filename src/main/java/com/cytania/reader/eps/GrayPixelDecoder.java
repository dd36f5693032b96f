/*
 * Decodes 16-bit grayscale samples into opaque gray ARGB pixels. It reuses the endian readers, the
 * bpp stride and the byteOrder markers of PixelDecoder, and throws a RuntimeException for any
 * other byteOrder.
 */
package com.cytania.reader.eps;

class GrayPixelDecoder extends PixelDecoder {

    public GrayPixelDecoder(int bpp, int byteOrder) {
        super(bpp, byteOrder);
    }

    public int[] convert(int[] pixels, int offset, byte[] src, int srcTransparencyIndex) {
        int gray;
        if (byteOrder == 18761)
            for (int i = 0; i < srcTransparencyIndex; i++) {
                // The 16-bit value is brought down to 0..255 by its square root, not by a shift:
                // 65535 gives 255 and 16384 gives 128.
                gray = (int) Math.sqrt(readShort49(src, offset + i * bpp));
                // The same gray value fills red, green and blue. The shifted parts do not overlap,
                // so adding them equals or-ing them.
                pixels[i] = 0xff000000 | (gray << 16) + (gray << 8) + gray;
            } else if (byteOrder == 19789)
            for (int i = 0; i < srcTransparencyIndex; i++) {
                gray = (int) Math.sqrt(readShort4D(src, offset + i * bpp));
                pixels[i] = 0xff000000 | (gray << 16) + (gray << 8) + gray;
            } else throw new RuntimeException(errorMessage);
        return pixels;
    }

    /**
     * Holds the message for the exception thrown on an unknown byteOrder. The static initializer
     * builds it once by XOR-ing each char with a key that cycles through five values.
     */
    private static String errorMessage;

    static {
        // decodes the message text
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorMessage = new String(chars).intern();
    }
}

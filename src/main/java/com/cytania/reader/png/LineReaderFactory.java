/*
 * Picks a LineReader implementation from the color type reported by the given PngReader and
 * constructs it with that reader. Color types 0, 2, 3, 4 and 6 each map to one class; any other
 * value raises a RuntimeException whose message is the decoded prefix followed by the type number.
 */
package com.cytania.reader.png;

/**
 * Creates line reader depending on png color type.
 */
class LineReaderFactory {
    private static String errorPrefix;

    // the message text is stored XOR-encoded
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // Each character is XORed with a key chosen by its index modulo 5, so the five keys repeat
        // in a cycle.
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        // Decoded once at class load and shared by every error thrown below.
        errorPrefix = new String(chars).intern();
    }

    static LineReader createLineReader(PngReader pngReader) {
        int colorType = pngReader.getColorType();
        switch (colorType) {
            case 0:
                return new GrayscaleRowDecoder(pngReader);
            case 2:
                return new RgbLineReader(pngReader);
            case 3:
                return new PaletteRowDecoder(pngReader);
            case 4:
                return new GrayAlphaLineReader(pngReader);
            case 6:
                return new RgbAlphaLineReader(pngReader);
            default:
                throw new RuntimeException(errorPrefix + colorType);
        }
    }
}

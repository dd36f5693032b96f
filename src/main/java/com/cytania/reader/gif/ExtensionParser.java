/*
 * Reads one GIF extension block at a given position. It checks that the first byte is the
 * introducer 33 (0x21), then reads the label byte and builds the matching extension object,
 * passing it the position just after the label. Blocks with an unrecognized label have their data
 * sub-blocks consumed and produce null. The message prefix for a bad introducer is built once,
 * when the class loads.
 */
package com.cytania.reader.gif;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class ExtensionParser {
    /**
     * Prefix of the IOException message thrown when the introducer byte is wrong; the offending
     * byte value is appended to it.
     */
    private static String errorPrefix;

    static {
        String tmp = "";
        char[] temp1 = tmp.toCharArray();
        char[] temp2 = temp1;
        int xorParam;
        // Each character is XORed with a key that repeats every five positions, picked by k % 5,
        // and the result is interned.
        for (int k = 0, n = temp1.length; k < n; k++) {
            switch (k % 5) {
                case 0:
                    xorParam = 1;
                    break;
                case 1:
                    xorParam = 82;
                    break;
                case 2:
                    xorParam = 23;
                    break;
                case 3:
                    xorParam = 19;
                    break;
                default:
                    xorParam = 21;
            }

            temp2[k] = (char) (temp1[k] ^ xorParam);
        }
        errorPrefix = new String(temp2).intern();
    }

    /**
     * Read and create a Gif extension instance.
     *
     * @param in  the input
     * @param pos position of the extension introducer
     * @return an extension or null if it cannot be identified
     * @throws java.io.IOException if the block does not start with an extension introducer
     */
    public static GIFExtensionBlock createExtension(RandomAccessInput in, long pos) throws IOException {
        in.seek(pos);
        int extensionIntroducer = in.read() & 0xff;
        if (extensionIntroducer != 33) {
            throw new IOException(errorPrefix + extensionIntroducer);
        }

        int label = in.read() & 0xff;
        // Labels 249 (0xF9), 1, 254 (0xFE) and 255 (0xFF) are the GIF graphic control, plain text,
        // comment and application labels; each constructor starts reading right after the label.
        if (label == 249) {
            return new GraphicColorExtension(in, in.getFilePointer());
        } else if (label == 1) {
            return new PlainTextExtension(in, in.getFilePointer());
        } else if (label == 254) {
            return new CommentExtension(in, in.getFilePointer());
        } else if (label == 255) {
            return new ApplicationExtension(in, in.getFilePointer());
        } else {
            // Skipping the sub-blocks leaves the input just past the block, so the caller can
            // continue reading there even though null is returned.
            skipData(in);
        }
        return null;
    }

    /**
     * Each sub-block starts with a size byte; a size of zero (the block terminator) or less ends
     * the loop, and each data run is read into a throwaway buffer.
     */
    protected static void skipData(RandomAccessInput in) throws IOException {
        for (; ;) {
            int size = in.read();
            if (size <= 0L) {
                break;
            }
            in.readFully(new byte[size]);
            if (ImageDescriptor.sentinel != 0) break;
        }
    }
}

/*
 * Keeps a histogram chunk's payload unparsed: both constructors pass the hIST type code and the
 * raw bytes or stream range to AbstractChunk. NAME is produced at class load by running a literal
 * through decodeText and then decodeChars.
 */
package com.cytania.reader.png.chunk;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class hISTchunk extends AbstractChunk {

	public static final String NAME = decodeChars(decodeText(""));
	public static final int TYPE = PngChunk.hIST;

	public hISTchunk(byte[] data) {
		super(TYPE, data);
	}

	public hISTchunk(RandomAccessInput in, long position, int length) throws IOException {
		super(TYPE, in, position, length);
	}
	
    private static char[] decodeText(String x) {
        char[] chars = x.toCharArray();
        int length;
        // longer and empty input pass unchanged
        do {
            length = chars.length;
            if (length >= 2 || length == 0) return chars;
        } while (length == 0);
        chars[0] ^= 109;
        return chars;
     }

    /**
     * Each char is XORed in place with one of five keys chosen by its index modulo 5, and the
     * interned string is returned.
     */
    private static String decodeChars(char[] x) {
      int i = 0;
      while (i < x.length) {
        switch(i % 5) {
        case 0: x[i] ^= 76;
        break;
        case 1: x[i] ^= 57;
        break;
        case 2: x[i] ^= 79;
        break;
        case 3: x[i] ^= 69;
        break;
        default: x[i] ^= 109;
        break;
        }
        i++;
      }
      return new String(x).intern();
    }
}

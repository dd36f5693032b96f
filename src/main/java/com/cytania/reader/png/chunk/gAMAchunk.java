/*
 * Holds the image gamma both as the stored integer and as a double equal to that integer divided
 * by 100,000. The int constructor encodes the value into a 4-byte payload and checksums it, while
 * the array and stream constructors decode the first four bytes of the payload.
 */
package com.cytania.reader.png.chunk;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Transformer;

import java.io.IOException;

/**
 * gAMA Image gamma: 4 bytes, an integer value = gamma * 100,000
 */
public class gAMAchunk extends AbstractChunk {

	public static final String NAME = decodeChars(decodeText(""));
	public static final int TYPE = PngChunk.gAMA;
	/**
	 * 45455 / 100000 = 0.45455, roughly 1 / 2.2.
	 */
	public static final int DEFAULT_GAMMA = 45455;
	// actual gamma value = igamma / 100,000
	public final int igamma;
	// actual gamma value
	public final double gamma;

	/**
	 * @param igamma value = gamma * 100,000
	 */
	public gAMAchunk(int igamma) {
		super(TYPE, 4);
		this.igamma = igamma;
		data = new byte[length];
		// The cast avoids integer division, which would give 0 for any value below 100,000.
		gamma = (double) igamma / 100000;
		Transformer.intToByte(igamma, data, 0, true);
		checksum = computeChecksum();
	}

	public gAMAchunk(byte[] data) {
		super(TYPE, data);
	cursor=0;
		igamma = readInt();
		gamma = (double) igamma / 100000;
	}

	public gAMAchunk(RandomAccessInput in, long position, int length) throws IOException {
		super(TYPE, in, position, length);
		// Big-endian from data[0..3]: bytes 00 00 B1 8F give 45455.
		igamma = (((data[0] & 0xFF) << 24) | (((data[1] & 0xFF) << 16) | (((data[2] & 0xFF) << 8) | (data[3] & 0xFF))));
		gamma = (double) igamma / 100000;
	}
	
    /**
     * Only a one-char input is altered.
     */
    private static char[] decodeText(String x) {
        char[] chars = x.toCharArray();
        int length;
        // longer and empty input pass unchanged
        do {
            length = chars.length;
            if (length >= 2 || length == 0) return chars;
        } while (length == 0);
        chars[0] ^= 35;
        return chars;
     }

    private static String decodeChars(char[] x) {
      int i = 0;
      while (i < x.length) {
        switch(i % 5) {
        case 0: x[i] ^= 126;
        break;
        case 1: x[i] ^= 37;
        break;
        case 2: x[i] ^= 69;
        break;
        case 3: x[i] ^= 9;
        break;
        default: x[i] ^= 35;
        break;
        }
        i++;
      }
      return new String(x).intern();
    } 
}

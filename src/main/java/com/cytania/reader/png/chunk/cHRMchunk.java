/*
 * Holds chromaticity values, the white point and the red, green and blue primaries, as x and y
 * each scaled by 100,000. One constructor encodes given values into a 32-byte payload and computes
 * its checksum. The other two decode a payload in the same order, from an array or a stream range,
 * so the field order must match between them.
 */
package com.cytania.reader.png.chunk;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Transformer;

import java.io.IOException;

public class cHRMchunk extends AbstractChunk {

	public static final String NAME = decodeChars(decodeText(""));
	public static final int TYPE = PngChunk.cHRM;
	/**
	 * The defaults divided by 100,000 are white 0.3127, 0.3290, red 0.64, 0.33, green 0.30, 0.60
	 * and blue 0.15, 0.06.
	 */
	public static final int DEFAULT_WHITE_POINT_X = 31270;
	public static final int DEFAULT_WHITE_POINT_Y = 32900;
	public static final int DEFAULT_RED_X = 64000;
	public static final int DEFAULT_RED_Y = 33000;
	public static final int DEFAULT_GREEN_X = 30000;
	public static final int DEFAULT_GREEN_Y = 60000;
	public static final int DEFAULT_BLUE_X = 15000;
	public static final int DEFAULT_BLUE_Y = 6000;
	// X value of the white point
	public final int whitePointX;
	// Y value of the white point
	public final int whitePointY;
	// X value of the red primary
	public final int redX;
	// Y value of the red primary
	public final int redY;
	// X value of the green primary
	public final int greenX;
	// Y value of the green primary
	public final int greenY;
	// X value of the blue primary
	public final int blueX;
	// Y value of the blue primary
	public final int blueY;

	public cHRMchunk(int whitePointX, int whitePointY, int redX, int redY, int greenX, int greenY, int blueX, int blueY) {
		// Eight 4-byte values make 32 bytes.
		super(TYPE, 32);
		this.whitePointX = whitePointX;
		this.whitePointY = whitePointY;
		this.redX = redX;
		this.redY = redY;
		this.greenX = greenX;
		this.greenY = greenY;
		this.blueX = blueX;
		this.blueY = blueY;
		int[] arr = new int[] { whitePointX, whitePointY, redX, redY, greenX, greenY, blueX, blueY };
		data = new byte[length];
		Transformer.intToByte(arr, 0, data, 0, true);
		// Computed after data is filled, so it covers the final bytes.
		checksum = computeChecksum();
	}

	public cHRMchunk(byte[] data) {
		super(TYPE, data);
	// Reads from the start of data; the order of the eight reads mirrors the array built in the
	// first constructor.
	cursor=0;
		whitePointX = readInt();
		whitePointY = readInt();
		redX = readInt();
		redY = readInt();
		greenX = readInt();
		greenY = readInt();
		blueX = readInt();
		blueY = readInt();
	}

	public cHRMchunk(RandomAccessInput in, long position, int length) throws IOException {
		super(TYPE, in, position, length);
		cursor=0;
		whitePointX = readInt();
		whitePointY = readInt();
		redX = readInt();
		redY = readInt();
		greenX = readInt();
		greenY = readInt();
		blueX = readInt();
		blueY = readInt();
	}
	
    /**
     * Changes only a one-char input, by XORing its first char; other inputs are returned as given.
     */
    private static char[] decodeText(String x) {
        char[] chars = x.toCharArray();
        int length;
        // longer and empty input pass unchanged
        do {
            length = chars.length;
            if (length >= 2 || length == 0) return chars;
        } while (length == 0);
        chars[0] ^= 104;
        return chars;
     }

    /**
     * XORs each char in place with a key that cycles every five positions, then interns the
     * result.
     */
    private static String decodeChars(char[] x) {
      int i = 0;
      while (i < x.length) {
        switch(i % 5) {
        case 0: x[i] ^= 40;
        break;
        case 1: x[i] ^= 87;
        break;
        case 2: x[i] ^= 125;
        break;
        case 3: x[i] ^= 10;
        break;
        default: x[i] ^= 104;
        break;
        }
        i++;
      }
      return new String(x).intern();
    }
}

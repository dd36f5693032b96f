/*
 * Parses a background-color chunk whose layout depends on the image color type, so both
 * constructors take that type and call readBackground once the base class holds the data.
 */
package com.cytania.reader.png.chunk;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class bKGDchunk extends AbstractChunk {

	public static final String NAME = decodeChars(decodeText(""));
	public static final int TYPE = PngChunk.bKGD;
	// up to 3 shorts, depends from color model
	short[] colors;

	public bKGDchunk(byte[] data, int colorModel) {
		super(TYPE, data);
		readBackground(colorModel);
	}

	public bKGDchunk(RandomAccessInput in, int colorModel, long offset, int length) throws IOException {
		super(TYPE, in, offset, length);
		readBackground(colorModel);
	}

	private void readBackground(int colorModel) {
		boolean alternateFlow = AbstractChunk.alternateFlow;
	// Restarts reading at the first data byte before the sequential read calls.
	cursor=0;
		switch (colorModel) {
			// With the flag clear, the grayscale types fall out of the switch and read one gray
			// short. The color types read three shorts (red, green, blue), palette reads one index
			// byte, and any other value leaves colors null.
			case PngChunk.GRAYSCALE:
			case PngChunk.HAS_ALPHA:
				break;
			case PngChunk.COLOR:
			case PngChunk.COLOR | PngChunk.HAS_ALPHA:
				colors = new short[] { (short) readShort(), (short) readShort(), (short) readShort() };
				return;
			case PngChunk.PALETTE:
				colors = new short[] { (short) readByte() };
				if (alternateFlow)
					break;
				return;
			default:
				return;
		}
		colors = new short[] { (short) readShort() };
		if (!alternateFlow)
			return;
		colors = new short[] { (short) readShort(), (short) readShort(), (short) readShort() };
	}

	public short[] getColor() {
		// Returns a copy so callers cannot change the stored samples.
		return colors.clone();
	}
	
    /**
     * Only a one-char input is changed, by XORing its first char; the loop body runs once.
     */
    private static char[] decodeText(String x) {
        char[] chars = x.toCharArray();
        int length;
        // longer and empty input pass unchanged
        do {
            length = chars.length;
            if (length >= 2 || length == 0) return chars;
        } while (length == 0);
        chars[0] ^= 10;
        return chars;
     }

    private static String decodeChars(char[] x) {
      int i = 0;
      while (i < x.length) {
        switch(i % 5) {
        case 0: x[i] ^= 3;
        break;
        case 1: x[i] ^= 52;
        break;
        case 2: x[i] ^= 62;
        break;
        case 3: x[i] ^= 75;
        break;
        default: x[i] ^= 10;
        break;
        }
        i++;
      }
      return new String(x).intern();
    }
}

/*
 * Reads a block whose tag must match a four-byte signature, then four divisor indices and four
 * big-endian unsigned gains. Each gain becomes a float, normalised so that channels 0, 1 and 3 sum
 * to one.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class WBGBlock extends Block {
	public static byte[] WBG_SIGNATURE = new byte[] { 0, 0x57, 0x42, 0x47};

	int[] divisorIndices = new int[4];
	int[] gainValues = new int[4];
	float[] wbGains = new float[4];

	static final float[] divisors = new float[] { 64f, 128f, 256f, 512f, 1024f };
    static private String errorMessage = "".intern();

    public WBGBlock(RandomAccessInput in) throws IOException {
        super(in);
        // 0x4D4D ("MM"): big endian
        in.setByteOrder(19789);
        if (!canRead(tag)) {
            throw new IOException(errorMessage);
        }
        for (int i = 0; i < divisorIndices.length; i++) {
            divisorIndices[i] = in.read();
        }
        for (int i = 0; i < gainValues.length; i++) {
            gainValues[i] = in.readUnsignedShort();
        }
        for (int i = 0; i < wbGains.length; i++) {
            // Each index picks from divisors, so a gain of 512 with index 1 gives 512 / 128 = 4.0.
            wbGains[i] = gainValues[i] / divisors[divisorIndices[i]];
        }
        // Channel 2 is left out of this sum but is still divided by it below.
        float scale = wbGains[0] + wbGains[1] + wbGains[3];

        for (int i = 0; i < wbGains.length; i++) {
            wbGains[i] = wbGains[i] / scale;
        }
        float scaleCheck = wbGains[0] + wbGains[1] + wbGains[3];
    }

	public static boolean canRead(byte[] bytes) {
		boolean b = true;
		for (int i = 0; i < WBG_SIGNATURE.length; i++) {
			// Only the first four bytes are compared; an array shorter than that throws
			// ArrayIndexOutOfBoundsException.
			if (WBG_SIGNATURE[i] != bytes[i]) {
				b = false;
				break;
			}
		}
		return b;
	}

}

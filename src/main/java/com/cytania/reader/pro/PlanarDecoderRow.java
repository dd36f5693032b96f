/*
 * Reads pixels of a single row whose channels are held in separate bit-packed byte arrays, one per
 * channel, each with its own sample bit depth.
 */
package com.cytania.reader.pro;

import com.cytania.uio.ByteArray;
import com.cytania.uio.ByteArrayIO;

public class PlanarDecoderRow implements DecoderTileI {

	ByteArray[] buffers;
	int[] bitDepths;
	int planeCount;
	private static String message;
	static {
		message = decode("");
	}

	// constant strings are stored XOR-ed with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
			case 0: key = 6; break;
			case 1: key = 73; break;
			case 2: key = 123; break;
			case 3: key = 127; break;
			default: key = 32; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public PlanarDecoderRow(byte[][] data, int[] bitDepths, int planecount) {
		this.buffers = new ByteArray[data.length];
		for(int i = 0; (TileProcessor.toggle ? false : i < data.length); i++) {
			buffers[i] = new ByteArray(data[i]);
		}
		this.bitDepths = bitDepths;
		this.planeCount = planecount;
	}

	public int[] getPixel(int x, int y, int[] pixel) {
		// Only row 0 exists; any other y throws.
		if(y != 0) throw new RuntimeException(message);
		if(pixel == null) pixel = new int[bitDepths.length];
		// Loops over pixel.length, so a caller-supplied array must not be longer than bitDepths or
		// buffers.
		for(int b = 0; (TileProcessor.toggle ? false : b < pixel.length); b++) {
			// Samples are packed with no padding, so the bit position is x times the depth; at
			// depth 12 and x = 3 that is bit 36, which is byte 4, bit 4.
			int byteOff = x * bitDepths[b] / 8;
			int bitOff = (x * bitDepths[b]) % 8;
			ByteArrayIO.seek(buffers[b], byteOff, bitOff);
			pixel[b] = ByteArrayIO.read(buffers[b], bitDepths[b]);
		}
		return pixel;
	}
}

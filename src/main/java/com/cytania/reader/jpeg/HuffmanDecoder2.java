/*
 * Decodes Huffman symbols by table lookup on a 16-bit window: readShort fills bitBuffer and
 * bitCount, the decoders index lookup arrays with that window, then consume code lengths by
 * lowering bitCount.
 */
package com.cytania.reader.jpeg;

import com.cytania.uio.ByteArray;

import java.io.IOException;

public class HuffmanDecoder2 extends HuffmanDecoder {

	int bitCount, bitBuffer;
	ByteArray byteBuffer = new ByteArray(new byte[10]);

	protected int decodeDCValue(int[] input) throws IOException {
		HuffmanTable hDC = huffmanTables[0][htDCptr];
		int i = readShort();
		int value = hDC.lookup.values[i][0];
		int length = hDC.lookup.codeLengths[i][0];
		int encodedBits = hDC.lookup.codes[i][0];
		// Lowering bitCount consumes the code, shifting the next window.
		bitCount -= length;
		return value;
	}

	@Override
	protected void decodeACs0(HuffmanTable hAC, int[] input, int[] output, int knownZeros, int max) throws IOException {
		while (knownZeros < max) {
			int i = readShort();
			int[] values = hAC.lookup.values[i];
			int[] codes = hAC.lookup.codes[i];
			// One window may yield several symbols, written in order until max.
			for (int k = 0; k < values.length; k++) {
				output[knownZeros++] = values[k];
				if (knownZeros == max) {
					// Stopping at max consumes only symbol k's length, leaving later bits unread.
					bitCount -= hAC.lookup.codeLengths[i][k];
					return;
				}
			}
			int length = hAC.lookup.codeLengths[i][values.length - 1];
			if (length > 0) {
				bitCount -= length;
			}
		}
	}

	/**
	 * Returns the next 16 buffered bits, refilling the bit buffer from the stream as needed.
	 */
	protected int readShort() throws IOException {
		if (bitCount == 0) {
			int i = (stream.read() & 0xff) << 8 | (stream.read() & 0xff);
			bitCount = 16;
			bitBuffer = i;
		} else if (bitCount >= 16) {
			// enough bits already buffered
		} else if (bitCount >= 8) {
			bitBuffer = (bitBuffer << 8) | (stream.read() & 0xff);
			bitCount += 8;
		} else {
			// Under 8 bits remain, so two bytes are needed.
			bitBuffer = (bitBuffer << 8) | (stream.read() & 0xff);
			bitBuffer = (bitBuffer << 8) | (stream.read() & 0xff);
			bitCount += 16;
		}
		// Example: bitCount 20 shifts right by 4, returning the oldest 16 unread bits.
		return (bitBuffer >> (bitCount - 16)) & 0xffff;
	}

}

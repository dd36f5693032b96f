/*
 * Builds a lookup keyed by one input byte for DC decoding: for each of the 256 byte values the
 * Huffman decoder reads that byte alone, and when the code and its magnitude bits both fit in
 * those 8 bits, the extended value and the total bit count are recorded.
 */
package com.cytania.reader.jpeg;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class DCTable {
	byte[][] codeTable;
	int[] decodedValues;
	int[] codeLengths;
	HuffmanTable huffmanTable;
	HuffmanDecoder huffmanDecoder;

	public DCTable(HuffmanTable huffmanTable) {
		// If QuantizationTable.flag is set at construction, neither loop runs and all three arrays
		// keep their defaults.
		boolean localFlag = QuantizationTable.flag;

		huffmanDecoder = new HuffmanDecoder();
		this.huffmanTable = huffmanTable;
		codeTable = new byte[256][];
		decodedValues = new int[codeTable.length];
		codeLengths = new int[codeTable.length];

		for (int i = 0; i < codeTable.length && !localFlag; i++) {
			byte[] bs = { (byte) i };
			codeTable[i] = bs;
		}

		// precompute value and total bit length for every possible leading byte
		for (int i = 0; i < codeTable.length && !localFlag; i++) {
			byte[] buffer = codeTable[i];
			ByteArrayInputStream bis = new ByteArrayInputStream(buffer);

			huffmanDecoder.setSource(bis);

			try {
				int[] codeLen = new int[1];
				int[] vals;
				int v;
				int decodedValue;
				int codeLength;
				int bits;

				v = 0;
				decodedValue = 0;
				codeLength = 0;
				// codeLength is 0 here, so this seeds codeLen[0] with 1; readCode reports the
				// code's length back through the same slot.
				codeLen[codeLength] = 1;

				bits = huffmanDecoder
						.readCode(huffmanTable, codeLen);
				vals = huffmanTable.VALPTR;
				codeLength = codeLen[codeLength];
				v = vals[codeLength] + bits
						- huffmanTable.MINCODE[codeLen[0]];
				decodedValue = huffmanTable.HUFFVAL[v];

				v = 0 + codeLen[0];

				// Only codes whose magnitude bits also fit in the byte are stored; e.g. 3 code
				// bits plus category 4 gives 7. Other bytes, and any IOException, leave value and
				// length 0.
				if (v + decodedValue <= 8) {
					bits = huffmanDecoder.readBits(
							decodedValue);
					this.decodedValues[i] = HuffmanDecoder.extend(bits,
							decodedValue);
					this.codeLengths[i] = (v + decodedValue);
				}
			} catch (IOException localIOException) {
			}
		}
	}
}

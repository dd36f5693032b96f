package com.cytania.reader.jpeg;

import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.DQTMarker;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Huffman decoder of baseline scans (ITU T.81 F.2.2). Bytes are fetched one at
 * a time, when bits are needed, so that nothing is read past a restart marker.
 */
public class HuffmanDecoder {
	/**
	 * Natural (row by row) index of each zigzag position
	 */
	static final int[] ZIGZAG = {0, 1, 8, 16, 9, 2, 3, 10, 17, 24, 32, 25, 18, 11, 4, 5, 12, 19, 26, 33, 40, 48, 41, 34, 27, 20, 13, 6, 7, 14, 21, 28,
			35, 42, 49, 56, 57, 50, 43, 36, 29, 22, 15, 23, 30, 37, 44, 51, 58, 59, 52, 45, 38, 31, 39, 46, 53, 60, 61, 54, 47, 55, 62, 63};

	boolean dequantizeEnabled = true;
	boolean progressive;
	/**
	 * Set while a lookup table is built: the end of the source ends the decoding
	 * of values
	 */
	boolean buildingTable;
	/**
	 * [0] DC tables, [1] AC tables, by destination
	 */
	HuffmanTable[][] huffmanTables = new HuffmanTable[2][4];
	/**
	 * Quantization tables in natural order, by destination
	 */
	int[][] quantizationTables = new int[4][];
	int htDCptr;
	ByteSource stream;

	int bits;
	int bitsLeft;
	int[] predictors = new int[4];
	int[] zz = new int[64];

	public HuffmanDecoder() {
	}

	void setSource(InputStream in) {
		stream = new InputStreamSource(this, in);
	}

	/**
	 * Drops the bits left of the current byte and resets the DC predictions
	 */
	void resetDecoder() {
		bits = 0;
		bitsLeft = 0;
		for (int i = 0; i < predictors.length; i++) {
			predictors[i] = 0;
		}
	}

	void putTables(DHTMarker dht) {
		HuffmanTable[] tables = dht.getTables();
		for (int i = 0; i < tables.length; i++) {
			huffmanTables[tables[i].Tc][tables[i].Th] = tables[i];
		}
	}

	void putTables(DQTMarker dqt) {
		for (int i = 0; i < dqt.getTableCount(); i++) {
			QuantizationTable qt = dqt.getTable(i);
			int[] q = new int[64];
			for (int k = 0; k < 64; k++) {
				q[ZIGZAG[k]] = qt.getQnt()[k];
			}
			quantizationTables[qt.getTq()] = q;
		}
	}

	/**
	 * Decodes one block
	 *
	 * @param data0 destination
	 * @param Ta    AC table
	 * @param Td    DC table
	 * @param Tq    quantization table
	 * @param c     component, for its DC prediction
	 * @return data0 in natural [row][column] order, dequantized if enabled
	 */
	short[][] decodeBlock(short[][] data0, int Ta, int Td, int Tq, int c) {
		try {
			htDCptr = Td;
			int s = decodeValue(huffmanTables[0][Td]);
			predictors[c] += extend(readBits(s), s);
			zz[0] = predictors[c];
			for (int k = 1; k < 64; k++) {
				zz[k] = 0;
			}
			decodeACs0(huffmanTables[1][Ta], zz, zz, 1, 64);
		} catch (IOException e) {
			throw HuffmanDecoder.<RuntimeException>rethrow(e);
		}
		int[] q = quantizationTables[Tq];
		for (int k = 0; k < 64; k++) {
			int n = ZIGZAG[k];
			data0[n >> 3][n & 7] = (short) (dequantizeEnabled ? zz[k] * q[n] : zz[k]);
		}
		return data0;
	}

	void dequantize(short[][] in, short[][] out, int tq) {
		int[] q = quantizationTables[tq];
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				out[i][j] = (short) (in[i][j] * q[i * 8 + j]);
			}
		}
	}

	/**
	 * Decodes the AC coefficients of a block (F.2.2.2) into out, in zigzag
	 * order, from position knownZeros to max
	 */
	protected void decodeACs0(HuffmanTable hAC, int[] in, int[] out, int knownZeros, int max) throws IOException {
		for (int k = knownZeros; k < max; k++) {
			int rs = decodeValue(hAC);
			int s = rs & 15;
			if (s == 0) {
				if (rs != 0xF0) {
					return;
				}
				k += 15;
				continue;
			}
			k += rs >> 4;
			out[k] = extend(readBits(s), s);
		}
	}

	int readBits(int n) throws IOException {
		while (bitsLeft < n) {
			int b = stream.read();
			if (b < 0) {
				throw new EOFException();
			}
			bits = bits << 8 | b;
			bitsLeft += 8;
		}
		bitsLeft -= n;
		int v = bits >> bitsLeft & (1 << n) - 1;
		bits &= (1 << bitsLeft) - 1;
		return v;
	}

	/**
	 * Reads a code of table t bit by bit
	 *
	 * @param size gets the length of the code
	 * @return the code
	 */
	int readCode(HuffmanTable t, int[] size) throws IOException {
		int l = 1;
		int code = readBits(1);
		while (code > t.MAXCODE[l]) {
			if (++l > 16) {
				throw new BadFormatException(Integer.toString(code));
			}
			code = code << 1 | readBits(1);
		}
		size[0] = l;
		return code;
	}

	int decodeValue(HuffmanTable t) throws IOException {
		int[] size = new int[1];
		int code = readCode(t, size);
		return t.HUFFVAL[t.VALPTR[size[0]] + code - t.MINCODE[size[0]]];
	}

	/**
	 * Decodes the AC coefficients that follow in the source, one entry for each
	 * coefficient, zeros of a run included
	 *
	 * @param values  the coefficients
	 * @param lengths bits read up to the end of each coefficient
	 * @param bits    the magnitude bits of each coefficient
	 * @return number of coefficients decoded
	 */
	int decodeValues(HuffmanTable t, int[] size, int[] values, int[] lengths, int[] bits) throws IOException {
		int n = 0;
		int read = 0;
		try {
			while (n < values.length) {
				int code = readCode(t, size);
				int rs = t.HUFFVAL[t.VALPTR[size[0]] + code - t.MINCODE[size[0]]];
				int s = rs & 15;
				int r = s == 0 ? (rs == 0xF0 ? 16 : values.length - n) : rs >> 4;
				read += size[0];
				for (int i = 0; i < r && n < values.length; i++, n++) {
					lengths[n] = read;
				}
				if (s != 0 && n < values.length) {
					bits[n] = readBits(s);
					values[n] = extend(bits[n], s);
					read += s;
					lengths[n++] = read;
				}
			}
		} catch (EOFException e) {
			if (!buildingTable) {
				throw e;
			}
		}
		return n;
	}

	/**
	 * EXTEND of F.2.2.1: the signed value of the t bits v
	 */
	static int extend(int v, int t) {
		return t == 0 || v >= 1 << t - 1 ? v : v - (1 << t) + 1;
	}

	@SuppressWarnings("unchecked")
	static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

package com.cytania.reader.jpeg;

/**
 * Huffman table of a DHT segment with the decoding tables of ITU T.81 F.2.2.3
 */
public class HuffmanTable {
	/**
	 * Table class: 0 DC, 1 AC
	 */
	public int Tc;
	/**
	 * Table destination
	 */
	public int Th;
	/**
	 * Number of values
	 */
	public int length;
	public int[] BITS;
	public int[] HUFFVAL;
	/**
	 * Per code length 1 to 16: index of its first value, smallest and largest
	 * code (-1 if there is none)
	 */
	public int[] VALPTR = new int[17];
	public int[] MINCODE = new int[17];
	public int[] MAXCODE = new int[17];
	public ACTable lookup;

	/**
	 * @param bits   number of codes of each length 1 to 16, slot 0 unused
	 * @param values the values in code order
	 */
	public HuffmanTable(int tc, int th, int[] bits, int[] values) {
		// The tables are built as in F.2.2.3.
		Tc = tc;
		Th = th;
		BITS = bits;
		HUFFVAL = values;
		length = values.length;
		int code = 0;
		// Canonical codes. With bits[1] = 0 and bits[2] = 2, length 1 gets MAXCODE -1, and length
		// 2 gets MINCODE 0 and MAXCODE 1. Length 3 then starts at code 4.
		for (int l = 1, j = 0; l < 17; l++) {
			VALPTR[l] = j;
			MINCODE[l] = code;
			code += bits[l];
			j += bits[l];
			MAXCODE[l] = bits[l] == 0 ? -1 : code - 1;
			code <<= 1;
		}
	}
}

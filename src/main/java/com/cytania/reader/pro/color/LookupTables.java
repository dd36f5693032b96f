/*
 * Precomputes, for every sample value of a given bit depth, its products with fixed luma and
 * chroma coefficients, so converters can replace multiplications with array lookups.
 */
package com.cytania.reader.pro.color;

class LookupTables
{
	float[] lumaRed, lumaGreen, lumaBlue, crTable, cbTable;

	public LookupTables(int bits)
	{
		// Each table has 2^bits entries, for example 256 for 8 bits, where lumaRed[255] is 255 *
		// 0.2989 = 76.2195.
		lumaRed = new float[1 << bits];
		lumaGreen = new float[1 << bits];
		lumaBlue = new float[1 << bits];
		crTable = new float[1 << bits];
		cbTable = new float[1 << bits];

		for (int i = 0; i < lumaRed.length; i++)
		{
			lumaRed[i] = (i * 0.2989f);
			lumaGreen[i] = (i * 0.58660f);
			lumaBlue[i] = (i * 0.11450f);
			crTable[i] = (i * 0.71316504f);
			cbTable[i] = (i * 0.56465274f);
		}
	}
}

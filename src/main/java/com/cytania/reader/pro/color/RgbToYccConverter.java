/*
 * Converts RGB rows to luma and two colour-difference components using coefficient tables sized
 * for the source's bit depth. Luma is the sum of table-weighted red, green and blue; each
 * difference scales blue or red minus luma, taken as the difference of two lookups in the same
 * table. A planar target gets three planes and any other target gets interleaved triples. The byte
 * path writes into the target tile, and the short path returns new arrays.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.TileInfo;

class RgbToYccConverter extends ColorConverter
{
	float[] yRed, yGreen, yBlue, cbTable, crTable;

	public RgbToYccConverter(TileInfo source)
	{
		super(source);
		// The tables must exist before any convert call, because convert indexes them directly
		// with raw sample values.
		initTables(source);
	}

	private void initTables(TileInfo source)
	{
		int bits = source.colorInfo.getBitsPerSample(0);
		LookupTables lookupTables = new LookupTables(bits);
		yRed = lookupTables.lumaRed;
		yGreen = lookupTables.lumaGreen;
		yBlue = lookupTables.lumaBlue;
		cbTable = lookupTables.cbTable;
		crTable = lookupTables.crTable;
	}

	protected void convert(byte[][] in, TileInfo t)
	{
		int y, cb, cr, j;
		if (t.planar)
		{
			byte[][] out = t.data;
			for (j = 0; j < source.width; j++)
			{
				int r = in[0][j] & 0xff;
				int g = in[1][j] & 0xff;
				int b = in[2][j] & 0xff;

				y = (int) (yRed[r] + yGreen[g] + yBlue[b]);
				// Worked example r=255, g=0, b=0: y = (int) 76.2195 = 76, cb = (int) (0 - 42.9136)
				// = -42 because the cast truncates toward zero, and cr = (int) (181.857 - 54.2005)
				// = 127.
				cb = (int) (cbTable[b] - cbTable[y]);
				cr = (int) (crTable[r] - crTable[y]);

				out[0][j] = (byte) y;
				out[1][j] = (byte) cb;
				out[2][j] = (byte) cr;
			}
		}
		else
		{
			byte[] out = t.data[0];
			int i = 0;
			for (j = 0; j < source.width; ++j)
			{
				int r = in[0][j] & 0xff;
				int rg = in[1][j] & 0xff;
				int b = in[2][j] & 0xff;

				y = (int) (yRed[r] + yGreen[rg] + yBlue[b]);
				cb = (int) (cbTable[b] - cbTable[y]);
				cr = (int) (crTable[r] - crTable[y]);

				out[i++] = (byte) y;
				out[i++] = (byte) cb;
				out[i++] = (byte) cr;
			}
		}

	}

	protected short[][] convert(short[][] in, TileInfo t)
	{
		int y, cb, cr, j;
		final int width = source.width;
		if (t.planar)
		{
			short[][] out = new short[3][width];
			for (j = 0; j < width; j++)
			{
				int r = in[0][j] & 0xffff;
				int g = in[1][j] & 0xffff;
				int b = in[2][j] & 0xffff;

				y = (int) (yRed[r] + yGreen[g] + yBlue[b]);
				cb = (int) (cbTable[b] - cbTable[y]);
				cr = (int) (crTable[r] - crTable[y]);

				out[0][j] = (short) y;
				out[1][j] = (short) cb;
				out[2][j] = (short) cr;
			}
			return out;
		}
		else
		{
			short[] out = new short[width * 3];
			int i = 0;
			for (j = 0; j < width; ++j)
			{
				int r = in[0][j] & 0xffff;
				int g = in[1][j] & 0xffff;
				int b = in[2][j] & 0xffff;

				y = (int) (yRed[r] + yGreen[g] + yBlue[b]);
				cb = (int) (cbTable[b] - cbTable[y]);
				cr = (int) (crTable[r] - crTable[y]);

				// Values are narrowed to short without clamping, so negative differences are
				// stored as negative shorts.
				out[i++] = (short) y;
				out[i++] = (short) cb;
				out[i++] = (short) cr;
			}
			return new short[][]
			{ out };
		}
	}
}

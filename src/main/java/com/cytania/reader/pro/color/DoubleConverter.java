/*
 * Converts each pixel of a three-plane row with two ColorSpace steps, transform (or transform16)
 * and then transformFloat, producing three components per pixel. A planar target gets the
 * components in three separate planes; any other target gets them as consecutive triples in one
 * plane. Byte input is written into the target tile's data, while short input yields new arrays
 * that are returned.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.TileInfo;

class DoubleConverter extends ColorConverter
{

	ColorSpace colorSpace;

	public DoubleConverter(TileInfo source)
	{
		this(source, ColorSpace.S_RGB);
	}

	public DoubleConverter(TileInfo source, ColorSpace cs)
	{
		super(source);
		// A null ColorSpace falls back to ColorSpace.S_RGB, which is also what the one-argument
		// constructor passes.
		this.colorSpace = cs != null ? cs : ColorSpace.S_RGB;
	}

	protected void convert(byte[][] in, TileInfo t)
	{
		int i, j;
		float[] tmp = new float[3];
		
		if (t.planar)
		{
			byte[][] out = t.data;
			for (i = 0; i < source.width; i++)
			{
				j = in[0][i] & 0xff;
				int y = in[1][i] & 0xff;
				int co = in[2][i] & 0xff;

				colorSpace.transform(j, y, co, tmp);
				colorSpace.transformFloat(tmp[0], tmp[1], tmp[2], tmp);

				out[0][i] = (byte) tmp[0];
				out[1][i] = (byte) tmp[1];
				out[2][i] = (byte) tmp[2];
			}
		}
		else
		{
			i = 0;
			byte[] out = t.data[0];
			// i advances three times per pixel, so pixel j occupies out[3j] to out[3j+2].
			for (j = 0; j < source.width; ++j)
			{
				int y = in[0][j] & 0xff;
				int cb = in[1][j] & 0xff;
				int cr = in[2][j] & 0xff;

				colorSpace.transform(y, cb, cr, tmp);
				colorSpace.transformFloat(tmp[0], tmp[1], tmp[2], tmp);

				out[i++] = (byte) tmp[0];
				out[i++] = (byte) tmp[1];
				out[i++] = (byte) tmp[2];
			}
		}
	}

	protected short[][] convert(short[][] in, TileInfo t)
	{
		int i, y, cb, cr, shift;
		int j;
		float[] tmp = new float[3];
		final int width = source.width;

		if (t.planar)
		{
			short[][] out = new short[3][width];
			for (i = 0; i < width; i++)
			{
				j = in[0][i] & 0xffff;
				y = in[1][i] & 0xffff;
				cb = in[2][i] & 0xffff;

				colorSpace.transform16(j, y, cb, tmp);

				// The cast binds before the shift, so a component of 51200.0 becomes 51200 >> 8 =
				// 200. This divides by 256 and drops the remainder before transformFloat runs.
				shift = (int) tmp[0] >> 8;
				y = (int) tmp[1] >> 8;
				cb = (int) tmp[2] >> 8;

				colorSpace.transformFloat((float) shift, (float) y, (float) cb, tmp);

				out[0][i] = (short) tmp[0];
				out[1][i] = (short) tmp[1];
				out[2][i] = (short) tmp[2];
			}
			return out;
		}
		else
		{
			short[] out = new short[width * 3];
			i = 0;
			for (j = 0; j < width; ++j)
			{
				y = in[0][j] & 0xffff;
				cb = in[1][j] & 0xffff;
				cr = in[2][j] & 0xffff;

				colorSpace.transform16(y, cb, cr, tmp);

				shift = (int) tmp[0] >> 8;
				y = (int) tmp[1] >> 8;
				cb = (int) tmp[2] >> 8;

				colorSpace.transformFloat((float) shift, (float) y, (float) cb, tmp);

				// Shifting left by 8 brings each component back to the 16-bit scale: 200 becomes
				// 51200, which reads as -14336 when held in a short.
				out[i++] = (short) ((int) tmp[0] << 8);
				out[i++] = (short) ((int) tmp[1] << 8);
				out[i++] = (short) ((int) tmp[2] << 8);
			}
			return new short[][]
			{ out };
		}
	}
}

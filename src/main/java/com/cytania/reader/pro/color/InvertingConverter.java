/*
 * Inverts each of three colour components by subtracting it from the largest sample value for the
 * source's bit depth, and keeps the target's planar or interleaved layout. The byte path writes
 * into the target tile's data; the short path allocates new arrays and returns them.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.TileInfo;

class InvertingConverter extends ColorConverter
{

	public InvertingConverter(TileInfo source)
	{
		super(source);
	}

	protected final void convert(byte[][] in, TileInfo t)
	{
		// With 8 bits per sample maxSample is 255, so 10 becomes 245. With 4 bits it is 15, so a
		// byte 0xAB is masked to 11 and becomes 4.
		final int maxSample = (1 << source.colorInfo.getBitsPerSample(0)) - 1;
		final int width = source.width;
		int i, j;
		if (t.planar)
		{
			byte[][] out = t.data;
			for (int k = 0; k < width; k++)
			{
				out[0][k] = (byte) (maxSample - (in[0][k] & maxSample));
				out[1][k] = (byte) (maxSample - (in[1][k] & maxSample));
				out[2][k] = (byte) (maxSample - (in[2][k] & maxSample));
			}
		}
		else
		{
			i = 0;
			byte[] out = t.data[0];
			// i advances three times per pixel, so the samples are written as interleaved triples.
			for (j = 0; j < width; ++j)
			{
				out[i++] = (byte) (maxSample - (in[0][j] & maxSample));
				out[i++] = (byte) (maxSample - (in[1][j] & maxSample));
				out[i++] = (byte) (maxSample - (in[2][j] & maxSample));
			}
		}
	}

	protected final short[][] convert(short[][] in, TileInfo t)
	{
		final int maxSample = (1 << source.colorInfo.getBitsPerSample(0)) - 1;
		int i, j;
		final int width = source.width;
		if (t.planar)
		{
			short[][] out = new short[in.length][width];
			for (int k = 0; k < width; k++)
			{
				out[0][k] = (short) (maxSample - (in[0][k] & maxSample));
				out[1][k] = (short) (maxSample - (in[1][k] & maxSample));
				out[2][k] = (short) (maxSample - (in[2][k] & maxSample));
			}
			return out;
		}
		else
		{
			short[] out = new short[width * in.length];
			i = 0;
			for (j = 0; j < width; ++j)
			{
				out[i++] = (short) (maxSample - (in[0][j] & maxSample));
				out[i++] = (short) (maxSample - (in[1][j] & maxSample));
				out[i++] = (short) (maxSample - (in[2][j] & maxSample));
			}
			return new short[][]
			{ out };
		}
	}

}

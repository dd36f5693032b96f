/*
 * Maps each pixel of a three-plane row through one ColorSpace call, with no second step: transform
 * for byte samples and transform16 for short samples. Output keeps the target's layout, with
 * separate planes when planar and interleaved triples otherwise. Byte results go into the target
 * tile's data, and short results go into new arrays that are returned.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.TileInfo;

class SingleColorSpaceConverter extends ColorConverter
{

	ColorSpace colorSpace;

	public SingleColorSpaceConverter(TileInfo source, ColorSpace cs)
	{
		super(source);
		// A null ColorSpace falls back to ColorSpace.S_RGB.
		this.colorSpace = cs != null ? cs : ColorSpace.S_RGB;
	}

	protected void convert(byte[][] in, TileInfo t)
	{
		// One scratch array serves the whole row; each pixel's results are read from it before the
		// next pixel's call writes to it again.
		float[] tmp = new float[3];
		int i, j;
		final int width = source.width;

		if (t.planar)
		{
			byte[][] out = t.data;
			for (i = 0; i < width; i++)
			{
				int a = in[0][i] & 0xff;
				int b = in[1][i] & 0xff;
				int c = in[2][i] & 0xff;

				colorSpace.transform(a, b, c, tmp);

				// A float cast to byte goes through int first, so 300.0 would keep only its low
				// eight bits and read 44.
				out[0][i] = (byte) tmp[0];
				out[1][i] = (byte) tmp[1];
				out[2][i] = (byte) tmp[2];
			}
		}
		else
		{
			i = 0;
			byte[] out = t.data[0];
			for (j = 0; j < width; ++j)
			{
				int a = in[0][j] & 0xff;
				int b = in[1][j] & 0xff;
				int c = in[2][j] & 0xff;

				colorSpace.transform(a, b, c, tmp);

				out[i++] = (byte) tmp[0];
				out[i++] = (byte) tmp[1];
				out[i++] = (byte) tmp[2];
			}
		}
	}

	protected short[][] convert(short[][] in, TileInfo t)
	{
		float[] tmp = new float[3];
		int i;
		final int width = source.width;

		if (t.planar)
		{
			short[][] out = new short[3][width];
			// target is the same array as in, so all three components come from the same input
			// arrays.
			short[][] target = in;
			for (i = 0; i < width; i++)
			{
				int a = target[0][i] & 0xffff;
				int b = in[1][i] & 0xffff;
				int c = in[2][i] & 0xffff;

				colorSpace.transform16(a, b, c, tmp);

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
			for (int j = 0; j < width; ++j)
			{
				int a = in[0][j] & 0xffff;
				int b = in[1][j] & 0xffff;
				int c = in[2][j] & 0xffff;

				colorSpace.transform16(a, b, c, tmp);

				out[i++] = (short) tmp[0];
				out[i++] = (short) tmp[1];
				out[i++] = (short) tmp[2];
			}
			return new short[][]
			{ out };
		}
	}

}

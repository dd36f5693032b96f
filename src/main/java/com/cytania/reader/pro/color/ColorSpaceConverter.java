/*
 * Reduces the three colour planes of a row to one grey plane through a ColorSpace, either in one
 * call or in two steps: a transform and then a grey reduction. Samples are masked to the bit depth
 * of the source's first plane. The byte path writes into the target tile's first plane, while the
 * short path returns a new one-plane array.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.TileInfo;

class ColorSpaceConverter extends ColorConverter
{
	ColorSpace colorSpace;
	boolean twoPass;

	public ColorSpaceConverter(TileInfo source)
	{
		this(source, false);
	}

	public ColorSpaceConverter(TileInfo source, boolean twoPass)
	{
		this(source, ColorSpace.S_RGB, twoPass);
	}

	/**
	 * A null colorSpace falls back to ColorSpace.S_RGB; the shorter constructors reach this one
	 * with S_RGB and twoPass false.
	 */
	public ColorSpaceConverter(TileInfo source, ColorSpace colorSpace, boolean twoPass)
	{
		super(source);
		this.twoPass = twoPass;
		this.colorSpace = colorSpace != null ? colorSpace : ColorSpace.S_RGB;
	}

	/**
	 * tmp is scratch shared by both steps: transform fills it, transformFloatToGrey reads it and
	 * overwrites it, and the grey value is taken from tmp[0].
	 */
	private float convertPixel(int r, int g, int b, float[] tmp)
	{
		float xyz;
		if (twoPass)
		{
			// two steps conversion
			colorSpace.transform(r, g, b, tmp);
			colorSpace.transformFloatToGrey(tmp[0], tmp[1], tmp[2], tmp);
			xyz = tmp[0];
		}
		else
			// one step conversion
			xyz = colorSpace.transformToGrey(r, g, b);

		return xyz;
	}

	protected void convert(byte[][] in, TileInfo t)
	{
		// For 8 bits this is 255. The mask keeps only the low bits of each sample and drops the
		// sign extension that a byte gets when widened.
		final int maxSample = (1 << source.colorInfo.getBitsPerSample(0)) - 1;

		final int width = source.width;

		int i;

		float r, g, b;
		float[] tmp = new float[3];
		float xyz;

		byte[] out = t.data[0];
		for (i = 0; i < width; ++i)
		{
			r = in[0][i] & maxSample;
			g = in[1][i] & maxSample;
			b = in[2][i] & maxSample;

			xyz = convertPixel((int)r, (int)g, (int)b, tmp);

			// The float is narrowed through int, so a grey of 200.7 becomes 200 and is stored as
			// byte -56.
			out[i] = (byte) xyz;
		}
	}

	protected short[][] convert(short[][] in, TileInfo t)
	{
		final int maxSample = (1 << source.colorInfo.getBitsPerSample(0)) - 1;
		int i;
		int r, g, b;
		float xyz;
		float[] tmp = new float[3];

		final int width = source.width;

		short[] out = new short[width];

		for (i = 0; i < width; ++i)
		{
			r = in[0][i] & maxSample;
			g = in[1][i] & maxSample;
			b = in[2][i] & maxSample;

			xyz = convertPixel(r, g, b, tmp);

			out[i] = (short) xyz;
		}
		return new short[][]
		{ out };
	}
}

/*
 * Chooses a PixelConverter from a TIFF photometric interpretation and bit depths, returning null
 * for combinations it does not handle. It also holds shared indexed color models for 8-bit gray
 * and for 1-bit black/white in either polarity. Gray images of 2 or 4 bits per pixel go through a
 * palette converter fed by greyMap, so they reuse the path used for colour-mapped images.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.tiff.type.PhotometricInterpretation;

import java.awt.image.IndexColorModel;

class PixelConverterFactory {
	static boolean initialized;

	/**
	 * Identity ramp 0-255; used for all three channels, it makes grayColorModel a linear gray
	 * scale.
	 */
	static final byte[] byteRamp = new byte[256];

	static {
		for (int j = 0; j < byteRamp.length; j++) {
			byteRamp[j] = (byte) j;
		}
	}
	final static byte[] blackWhiteMap = new byte[2];
	final static byte[] whiteBlackMap = new byte[2];
	static {
		blackWhiteMap[0] = 0x00; // black
		blackWhiteMap[1] = (byte) 0xFF; // white

		whiteBlackMap[0] = (byte) 0xFF; // white
		whiteBlackMap[1] = 0x00; // black
	}

	public final static IndexColorModel grayColorModel = new IndexColorModel(8,
			256, byteRamp, byteRamp, byteRamp);

	public final static IndexColorModel bwColorModel = new IndexColorModel(1,
			2, blackWhiteMap, blackWhiteMap, blackWhiteMap);

	public final static IndexColorModel wbColorModel = new IndexColorModel(1,
			2, whiteBlackMap, whiteBlackMap, whiteBlackMap);

	public static PixelConverter createPixelConverter(
			PhotometricInterpretation photometricInterpretation,
			int samplesPerPixel, int bitsPerPixel, int bitsPerSample,
			short[] colorMap, int byteOrder) {
		// Bytes per pixel: 24 bits per pixel gives 3, and integer division gives 0 below 8 bits.
		int b = bitsPerPixel / 8;
		switch (photometricInterpretation.value) {
		case 0:
		case 1:
			// For 0 and 1 every inner branch returns, so control never falls into case 2.
			switch (bitsPerPixel) {
			case 1:
				return new BilevelPixelConverter(photometricInterpretation);
			case 2:
			case 4:
				return new PaletteChannelConverter(bitsPerPixel, new RgbPalette(greyMap(photometricInterpretation.value, bitsPerPixel)), byteOrder);
			default:
				switch (bitsPerSample) {
				case 8:
					return new GrayscalePixelConverter(b, byteOrder,
							photometricInterpretation);
				case 16:
					return new ShortGrayConverter(b, byteOrder);
				default:
					return null;
				}
			}
		case 2:
			switch (bitsPerSample) {
			case 8:
				return new RgbChannelConverter(b, byteOrder);
			case 16:
				return new BaseConverter(b, byteOrder);
			default:
				return null;
			}
		// Colour-mapped images use the TIFF colour map as the palette at any pixel depth.
		case 3: {
			RgbPalette colorPalette = new RgbPalette(colorMap);
			return new PaletteChannelConverter(bitsPerPixel, colorPalette, byteOrder);
		}
		// Sample sizes not matched here fall to the RGB channel converter after the switch, and so
		// does case 8.
		case 5:
			switch (bitsPerSample) {
			case 8:
				return new InvertedRgbConverter(b, byteOrder);
			case 16:
				return new InvertedRgb16Converter(b, byteOrder);
			default:
				break;
			}
			break;
		case 8:
			break;
		case 32803:
			return new GrayscalePixelConverter(b, byteOrder, photometricInterpretation);
		default:
			return null;
		}
		return new RgbChannelConverter(b, byteOrder);
	}

	/**
	 * Gives 0 and 1 at 8 or 16 bits a gray converter and treats anything else as channel data by
	 * sample size. It returns null only when the sample size is neither 8 nor 16, and applies
	 * extraSamples to whichever converter it builds.
	 */
	public static PixelConverter createPixelConverter(
			int photometricInterpretation, int samplesPerPixel,
			int bitsPerPixel, int bitsPerSample, int extraSamples, int byteOrder) {
		int bpps = bitsPerPixel / 8;
		AbstractPixelConverter c = null;
		switch (photometricInterpretation) {
		case 0:
		case 1:
			switch (bitsPerSample) {
			case 8:
				// Grays
				c = new GrayscalePixelConverter(bpps, byteOrder,
						PhotometricInterpretation.get(photometricInterpretation));
				break;
			case 16:
				c = new ShortGrayConverter(bpps, byteOrder);
				break;
			}
		}
		if (c == null) {
			switch (bitsPerSample) {
			case 8:
				c = new RgbChannelConverter(bpps, byteOrder);
				break;
			case 16:
				c = new BaseConverter(bpps, byteOrder);
				break;
			default:
				return null;
			}
		}
		c.setExtraSamples(extraSamples);
		return c;
	}

	/**
	 * @return colour map of the grey levels of <code>bits</code>, black first unless white is zero
	 */
	static short[] greyMap(int photometric, int bits) {
		// The map holds three equal blocks of n entries spread evenly over 0 to 0xffff. For
		// example, bits 2 gives 0, 21845, 43690, 65535, reversed when photometric is 0.
		int n = 1 << bits;
		short[] map = new short[3 * n];
		for (int i = 0; i < n; i++) {
			short v = (short) ((photometric == 0 ? n - 1 - i : i) * 0xffff / (n - 1));
			map[i] = map[i + n] = map[i + 2 * n] = v;
		}
		return map;
	}

}

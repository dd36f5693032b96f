package com.cytania.reader.tiff;

import com.cytania.reader.tiff.type.PhotometricInterpretation;

import java.awt.image.IndexColorModel;

class PixelConverterFactory {
	static boolean initialized;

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
			short[] colorMap) {
		int b = bitsPerPixel / 8;
		switch (photometricInterpretation.value) {
		case 0:
		case 1:
			switch (bitsPerPixel) {
			case 1:
				return new BilevelPixelConverter(photometricInterpretation);
			case 2:
				return null;
			case 4:
				return null;
			default:
				switch (bitsPerSample) {
				case 8:
					return new Gray8PixelConverter(b, samplesPerPixel,
							photometricInterpretation);
				case 16:
					return new Gray16PixelConverter(b, samplesPerPixel);
				default:
					return null;
				}
			}
		case 2:
			switch (bitsPerSample) {
			case 8:
				return new Rgb8PixelConverter(b, samplesPerPixel);
			case 16:
				return new Rgb16PixelConverter(b, samplesPerPixel);
			default:
				return null;
			}
		case 3: {
			ColorMapPalette colorPalette = new ColorMapPalette(colorMap);
			return new PalettePixelConverter(bitsPerPixel, colorPalette);
		}
		case 5:
			switch (bitsPerSample) {
			case 8:
				return new Cmyk8PixelConverter(b, samplesPerPixel);
			case 16:
				return new Cmyk16PixelConverter(b, samplesPerPixel);
			default:
				break;
			}
			break;
		case 8:
			break;
		case 32803:
			return new Gray8PixelConverter(b, samplesPerPixel, photometricInterpretation);
		default:
			return null;
		}
		return new DefaultPixelConverter(b, samplesPerPixel);
	}

	public static PixelConverter createPixelConverter(
			int photometricInterpretation, int samplesPerPixel,
			int bitsPerPixel, int bitsPerSample, int extraSamples) {
		int bpps = bitsPerPixel / 8;
		switch (photometricInterpretation) {
		case 0:
		case 1:
			switch (bitsPerPixel) {
			case 8:
				// Grays
				return new Gray8ExtraPixelConverter(bpps, samplesPerPixel, photometricInterpretation,
						extraSamples);
			case 16:
				return new Gray16ExtraPixelConverter(bpps, samplesPerPixel, extraSamples);
			}
		}
		switch (bitsPerSample) {
		case 8:
			return new Color8ExtraPixelConverter(bpps, samplesPerPixel, extraSamples);
		case 16:
			return new Color16ExtraPixelConverter(bpps, samplesPerPixel, extraSamples);
		default:
			return null;
		}
	}

}

/*
 * Turns gray samples of bpp bytes into ARGB pixels or extracts their first byte, taking the first
 * byte as gray and, with two bytes per sample, the second as alpha.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.tiff.type.PhotometricInterpretation;

import java.awt.image.ColorModel;

/**
 * converts grayscale samples; photometric interpretation 0 is inverted
 */
class GrayscalePixelConverter extends AbstractPixelConverter {

	protected int bpp;
	protected int byteOrder;
	int photometric;

	public GrayscalePixelConverter(int bpp, int byteOrder, PhotometricInterpretation pi) {
		this.bpp = bpp;
		this.byteOrder = byteOrder;
		this.photometric = pi.value;
	}

	protected long getOriginalChannel() {
		return 262144L;
	}

	protected ColorModel createColorModel() {
		if (!convertToRGB) {
			// The gray model is used only when RGB conversion is off and the destination channel
			// is not 7.
			if (!(destinationChannel == 7L)) {
				return PixelConverterFactory.grayColorModel;
			}
		}
		return ColorModel.getRGBdefault();
	}

	public int[] convert(int[] to, int off, byte b[], int len) {
		if (photometric != 0) {
			for (int i = 0; i < len; i++) {
				to[i] = grayPixel(b, off + i * bpp);
			}
		} else {
			for (int i = 0; i < len; i++) {
				to[i] = invertedPixel(b, off + i * bpp);
			}
		}
		return to;
	}

	private int invertedPixel(byte[] b, int off) {
		int c = 0xff - (b[off] & 0xff);

		if (bpp == 2) {
			// second byte is alpha
			int alpha = 0xff - (b[off + 1] & 0xff);
			// Inversion applies to alpha too; example: gray 0x40 with alpha 0xff becomes
			// 0x00bfbfbf.
			return alpha << 24 | (c << 16) + (c << 8) + c;
		}

		// Gray is repeated into red, green and blue with full alpha; with more than two bytes per
		// sample the extra bytes are skipped.
		return 0xff000000 | (c << 16) + (c << 8) + c;
	}

	private int grayPixel(byte[] b, int off) {
		int c = b[off] & 0xff;

		if (bpp == 2) {
			// second byte is alpha
			int alpha = b[off + 1] & 0xff;
			return alpha << 24 | (c << 16) + (c << 8) + c;
		}

		return 0xff000000 | (c << 16) + (c << 8) + c;
	}

	public byte[] convert(byte to[], int off, byte b[], int len) {
		// Copies len raw bytes with no inversion or expansion.
		System.arraycopy(b, off, to, 0, len);
		return to;
	}

	public byte[] getChannel(byte to[], int off, byte b[], int len, long channel) {
		for (int i = 0; i < len; i++) {
			to[i] = b[off + i * bpp];
		}
		return to;
	}

	public short[] getChannel(short to[], int off, byte b[], int len, long channel) {
		for (int i = 0; i < len; i++) {
			// The shift puts the sample byte in the short's high byte and zero in its low byte;
			// example: 0x80 becomes 0x8000.
			to[i] = (short) ((b[off + i * bpp]) << 8);
		}
		return to;
	}
}

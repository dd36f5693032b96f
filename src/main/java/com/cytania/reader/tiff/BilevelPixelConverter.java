/*
 * Expands 1-bit samples into pixels, one bit per pixel, most significant bit first. Photometric
 * interpretation 0 maps a clear bit to opaque white and a set bit to opaque black, and any other
 * value swaps the two.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.tiff.type.PhotometricInterpretation;

import java.awt.image.ColorModel;

class BilevelPixelConverter extends AbstractPixelConverter {

	int photometric;

	int zeroBitColor;
	int oneBitColor;

	public BilevelPixelConverter(PhotometricInterpretation pi) {
		photometric = pi.value;

		zeroBitColor = photometric == 0 ? 0xffffffff : 0xff000000;
		oneBitColor = photometric == 0 ? 0xff000000 : 0xffffffff;
	}

	protected long getOriginalChannel() {
		return 65536L;
	}

	protected ColorModel createColorModel() {
		if (convertToRGB)
			return ColorModel.getRGBdefault();

		return (photometric == 0) ? PixelConverterFactory.wbColorModel : PixelConverterFactory.bwColorModel;
	}

	/**
	 * masks indexed by bit position within a byte
	 */
	static int bitMasks[] = null;

	static {
		bitMasks = new int[] { 1, 2, 4, 8, 16, 32, 64, 128 };
	}

	public int[] convert(int[] to, int off, byte b[], int len) {
		// Fills the whole destination array rather than len pixels, reading one source byte per
		// eight pixels, and stops when the source runs out, leaving the rest untouched; example:
		// byte 0xA0 with photometric 0 gives black, white, black, then five white.
		for (int i = 0; i < to.length; i += 8) {
			int byteIndex = off + i / 8;
			if (byteIndex >= b.length) {
				break;
			}
			int val = b[byteIndex] & 0xff;
			for (int j = 0; j < 8; j++) {
				int index = i + j;
				if (index < to.length) {
					to[index] = ((val & bitMasks[7 - j]) == 0) ? zeroBitColor : oneBitColor;
				}
			}
		}
		return to;
	}

	public byte[] convert(byte to[], int off, byte b[], int len) {
		// The low byte of each color gives 0xff for white and 0x00 for black, one byte per pixel.
		byte zeroByte = (byte) (zeroBitColor & 0xff);
		byte oneByte = (byte) (oneBitColor & 0xff);

		for (int i = 0; i < to.length; i += 8) {
			int byteIndex = off + i / 8;
			if (byteIndex >= b.length) {
				break;
			}
			int val = b[byteIndex] & 0xff;
			for (int j = 0; j < 8; j++) {
				int index = i + j;
				if (index < to.length) {
					to[index] = ((val & bitMasks[7 - j]) == 0) ? zeroByte : oneByte;
				}
			}
		}
		return to;
	}

	public byte[] getChannel(byte to[], int off, byte b[], int len, long channel) {
		// Copies len packed bytes unchanged; the channel argument is not used.
		for (int i = 0; i < len; i++) {
			to[i] = b[off + i];
		}
		return to;
	}

	public short[] getChannel(short to[], int off, byte b[], int len, long channel) {
		throw new RuntimeException("");
	}

}

/*
 * Base for pixel converters that keeps the state they share: the destination channel, the lazily
 * built color model, the RGB flag and the extra sample count. Subclasses supply their own channel
 * value, color model and sample conversions, and setConvertToRGB switches the destination between
 * the fixed value 7 and that subclass channel.
 */
package com.cytania.reader.tiff;

import java.awt.image.ColorModel;

abstract class AbstractPixelConverter implements PixelConverter {

	long destinationChannel;
	ColorModel colorModel;
	boolean convertToRGB;
	int samplesPerPixel;
	int extraSamples;

	public void setConvertToRGB(boolean convertToRgb) {
		this.convertToRGB = convertToRgb;
		// Either branch overwrites any channel set earlier through setDestinationChannel.
		if (this.convertToRGB) {
			this.destinationChannel = 7L;
		} else {
			this.destinationChannel = getOriginalChannel();
		}
	}

	protected abstract long getOriginalChannel();

	public boolean isConvertToRGB() {
		return convertToRGB;
	}

	public ColorModel getColorModel() {
		// Built on the first call and then kept, so it reflects the RGB flag and channel at that
		// moment; later setters do not rebuild it.
		if (colorModel == null) {
			colorModel = createColorModel();
		}
		return colorModel;
	}

	public void setDestinationChannel(long channel) {
		this.destinationChannel = channel;
	}

	public long getDestinationChannel() {
		return destinationChannel;
	}

	protected abstract ColorModel createColorModel();

	/**
	 * Maps a single channel flag to the index of its sample within a pixel.
	 * 
	 * @param ch -
	 *            channel
	 * @return index of channel in range 0..3
	 */
	int channelToIndex(long ch) {
		// The eight accepted values map in pairs onto indexes 0 to 3; any other value, such as 3,
		// throws with the value in hex.
		if (ch == 1L) {
			return 0;
		} else if (ch == 2L) {
			return 1;
		} else if (ch == 4L) {
			return 2;
		} else if (ch == 1048576L) {
			return 3;
		} else if (ch == 4194304L) {
			return 0;
		} else if (ch == 8388608L) {
			return 1;
		} else if (ch == 16777216L) {
			return 2;
		} else if (ch == 33554432L) {
			return 3;
		} else {
			throw new IllegalArgumentException(Long.toHexString(ch));
		}
	}

	public int getExtraSamples() {
		return extraSamples;
	}

	public void setExtraSamples(int extraSamples) {
		this.extraSamples = extraSamples;
	}

	public abstract int[] convert(int from[], int off, byte b[], int len);

	public abstract byte[] convert(byte from[], int off, byte b[], int len);

	public abstract byte[] getChannel(byte from[], int off, byte b[], int len,
			long channel);

	public abstract short[] getChannel(short from[], int off, byte b[], int len,
			long channel);
}

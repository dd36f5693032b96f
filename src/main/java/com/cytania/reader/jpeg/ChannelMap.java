package com.cytania.reader.jpeg;

import com.cytania.reader.marker.JpegMetadataReader;

import java.io.IOException;

/**
 * Chooses how the components of an MCU are written into the rows of a
 * decoder: as bytes (grey, or interleaved components), YCbCr to RGB, CMYK
 * or YCCK (Adobe colour transform 2) to RGB or to CMYK as stored.
 */
class ChannelMap {
	/**
	 * Modes of write. Any value not matched there is written as plain bytes.
	 */
	static final int BYTES = 0;
	static final int YCC_TO_RGB = 1;
	static final int CMYK_TO_RGB = 2;
	static final int CMYK_TO_CMYK = 3;
	static final int YCCK_TO_RGB = 4;
	static final int YCCK_TO_CMYK = 5;

	int channelMap;
	/** an Adobe segment of transform 0: the CMYK inks are stored inverted */
	boolean inverted;

	/**
	 * Three components are taken as YCbCr, and four as CMYK unless the Adobe transform is 2
	 * (YCCK). Any other count gives BYTES.
	 */
	ChannelMap(JpegMetadataReader jmr) throws IOException {
		switch (jmr.getFrameHeader().getNf()) {
			case 3:
				channelMap = YCC_TO_RGB;
				break;
			case 4:
				int transform = jmr.getAdobeTransform();
				channelMap = transform == 2 ? YCCK_TO_RGB : CMYK_TO_RGB;
				inverted = transform == 0;
				break;
			default:
				channelMap = BYTES;
		}
	}

	void write(BaselineDecoder d, Object[] raster, int y, int xres, int xcol) {
		// The interleaved flag of the decoder overrides the chosen mode.
		if (d.interleaved) {
			ComponentWriter.writeInterleavedBytes(d, raster, y, xres, xcol);
			return;
		}
		switch (channelMap) {
			case YCC_TO_RGB:
				ComponentWriter.writeYccToRgb(d, raster, y, xres, xcol);
				break;
			case CMYK_TO_RGB:
				ComponentWriter.writeCmykToRgb(d, raster, y, xres, xcol);
				break;
			case CMYK_TO_CMYK:
				ComponentWriter.writeCmykToCmyk(d, raster, y, xres, xcol);
				break;
			case YCCK_TO_RGB:
				ComponentWriter.writeYcckToRgb(d, raster, y, xres, xcol);
				break;
			case YCCK_TO_CMYK:
				ComponentWriter.writeYcckToCmyk(d, raster, y, xres, xcol);
				break;
			default:
				ComponentWriter.writeInterleavedBytes(d, raster, y, xres, xcol);
		}
	}
}

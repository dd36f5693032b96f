package com.cytania.reader.marker;

import com.cytania.reader.ImageReader;
import com.cytania.reader.jpeg.JpegReader;

import java.io.IOException;

/**
 * Photoshop thumbnail resource (image resources 1033 and 1036): format,
 * width, height, row bytes, sizes, bits per pixel and planes, then the
 * JFIF data of the thumbnail.
 */
public class ThumbnailResource {
	byte[] data;

	/**
	 * @param data the data of the image resource
	 */
	public ThumbnailResource(byte[] data) {
		this.data = data;
	}

	int readInt(int offset) {
		// Big-endian: the first byte is the most significant.
		return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8 | (data[offset + 3] & 0xFF);
	}

	public int getThumbnailWidth() {
		return readInt(4);
	}

	public int getThumbnailHeight() {
		return readInt(8);
	}

	/**
	 * @return reader of the JFIF thumbnail, null for a raw one (format 0)
	 */
	public ImageReader getImageReader() throws IOException {
		// Only format 1 holds JFIF data; any other format gives null.
		if (readInt(0) != 1) {
			return null;
		}
		// The header is six 4-byte fields and two 2-byte fields, 28 bytes; the JFIF data is the
		// rest.
		byte[] jfif = new byte[data.length - 28];
		System.arraycopy(data, 28, jfif, 0, jfif.length);
		return new JpegReader(jfif);
	}
}

/*
 * End of image marker, which stands alone with no length or data.
 */
package com.cytania.reader.marker;

import com.cytania.reader.jpeg.JpegConstants;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * End of image
 */
public class EOIMarker extends Marker {

	public EOIMarker() {
		super(JpegConstants.EOI, 0);
	}

	public EOIMarker(RandomAccessInput ro, long offset) throws IOException {
		super(ro, offset);
	}

	protected void writeMarker0(DataOutput out) throws IOException {
		out.write(0xFF);
		out.write(tag);
	}

	/**
	 * Makes the constructor skip reading a length, and the reader advance only two bytes.
	 */
	protected boolean isEmpty() {
		return true;
	}
}

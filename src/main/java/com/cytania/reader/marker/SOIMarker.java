/*
 * Start-of-image marker, made from the SOI tag with length 0 or read at an offset of the input; it
 * writes just 0xFF and its tag, with no length field.
 */
package com.cytania.reader.marker;

import com.cytania.reader.jpeg.JpegConstants;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Start of image
 */
public class SOIMarker extends Marker {

	public SOIMarker() {
		super(JpegConstants.SOI, 0);
	}

	public SOIMarker(RandomAccessInput ro, long offset) throws IOException {
		super(ro, offset);
	}

	protected void writeMarker0(DataOutput out) throws IOException {
		out.write(0xFF);
		out.write(tag);
	}

	protected boolean isEmpty() {
		return true;
	}
}

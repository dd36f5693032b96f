package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Start of image
 */
public class SOIMarker extends Marker {

	public SOIMarker(RandomAccessInput ro, long offset) throws IOException {
		super(ro, offset);
	}

	protected boolean isEmpty() {
		return true;
	}
}

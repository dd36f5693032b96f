package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * End of image
 */
public class EOIMarker extends Marker {

	public EOIMarker(RandomAccessInput ro, long offset) throws IOException {
		super(ro, offset);
	}

	protected boolean isEmpty() {
		return true;
	}
}

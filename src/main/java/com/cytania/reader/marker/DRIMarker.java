package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Restart interval definition
 */
public class DRIMarker extends Marker {
	int ri;

	public DRIMarker(RandomAccessInput ro, long offset) throws IOException {
		super(ro, offset);
	}

	public void readMarker() throws IOException {
		ro.seek(offset + 4);
		// A two-byte count after the marker and length field, from 0 to 65535.
		ri = ro.readUnsignedShort();
	}

	/**
	 * @return MCUs in a restart interval, 0 for none
	 */
	public int getRi() {
		return ri;
	}
}

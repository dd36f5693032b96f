/*
 * Exposes ByteArrayInputStream's protected count and pos, so callers can narrow or move the
 * readable window over one buffer.
 */
package com.cytania.reader.tiff;

import java.io.ByteArrayInputStream;

class ByteSliceReader extends ByteArrayInputStream {

	public ByteSliceReader(byte[] c) {
		super(c);
	}

	public void setLength(int length) {
		this.count = length;
	}

	public void setPos(int position) {
		this.pos = position;
	}

}

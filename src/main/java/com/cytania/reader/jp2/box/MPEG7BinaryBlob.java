/*
 * Presents an MPEG7_BinaryBox's whole payload as a blob: its data length and a stream from its
 * data offset.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.io.RandomAccessInputStream;

import java.io.InputStream;

final class MPEG7BinaryBlob extends JpBlob {
	private final MPEG7_BinaryBox owner;

	public long getLength() {
		return owner.getDataLength();
	}

	public InputStream getInputStream() {
		return new RandomAccessInputStream(owner.rai, owner.getDataStartOffset());
	}

	MPEG7BinaryBlob(MPEG7_BinaryBox owner) {
		this.owner = owner;
	}
}

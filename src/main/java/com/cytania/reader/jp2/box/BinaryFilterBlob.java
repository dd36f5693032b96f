/*
 * Exposes a BinaryFilterBox's payload, minus its first 16 bytes, as a blob: a length and a stream
 * over the owner's input.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.io.RandomAccessInputStream;

import java.io.InputStream;

final class BinaryFilterBlob extends JpBlob {
	private final BinaryFilterBox owner;

	public long getLength() {
		return owner.getDataLength() - 16L;
	}

	public InputStream getInputStream() {
		return new RandomAccessInputStream(owner.rai, owner.getDataStartOffset() + 16L);
	}

	BinaryFilterBlob(BinaryFilterBox owner) {
		this.owner = owner;
	}
}

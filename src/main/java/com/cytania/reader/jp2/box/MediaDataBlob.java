/*
 * Presents a MediaDataBox's whole payload as a blob: its data length and a stream starting at its
 * data offset.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.io.RandomAccessInputStream;

import java.io.InputStream;

final class MediaDataBlob extends JpBlob {
	private final MediaDataBox owner;

	public long getLength() {
		return owner.getDataLength();
	}

	public InputStream getInputStream() {
		return new RandomAccessInputStream(owner.rai, owner.getDataStartOffset());
	}

	MediaDataBlob(MediaDataBox owner) {
		this.owner = owner;
	}
}

/*
 * Media data box whose payload is not read into memory: readData only wraps the box in a
 * MediaDataBlob. Writing copies the bytes through the base class's copyData when canCopy allows
 * it, and otherwise streams them from the blob.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.DataOutput;
import java.io.IOException;

public class MediaDataBox extends Box {
	JpBlob blob;

	public MediaDataBox(JpBlob blob) throws IOException {
		// The header length is taken from the blob, so the header matches the bytes later streamed
		// from it.
		super(blob.getLength(), Signature.MEDIA_DATA);
		this.blob = blob;
	}

	public MediaDataBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public MediaDataBox(RandomAccessInput rai, long length) throws IOException {
		super(rai, length);
	}

	public MediaDataBox(long pos, long len, byte[] sig, RandomAccessInput rai)
			throws IOException {
		super(pos, len, sig, rai);
	}

	protected void readData() throws IOException {
		blob = new MediaDataBlob(this);
	}

	public void writeBox(DataOutput output) throws IOException {
		writeHeader(output);
		if (canCopy()) {
			copyData(output);
		} else {
			// Copies exactly blob.getLength() bytes, the count declared in the header.
			IOutils.copy(blob.getLength(), blob.getInputStream(), output);
		}
	}

	protected void checkSignature() throws IOException {
		assertEquals(Signature.MEDIA_DATA);
	}
}

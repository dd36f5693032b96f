/*
 * Holds an MPEG-7 binary box payload, either as a byte array in memory or as a JpBlob. Reading
 * keeps small payloads in memory and wraps larger ones in an MPEG7BinaryBlob that refers back to
 * this box. Writing emits the header and then whichever form is set, preferring the array.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.DataOutput;
import java.io.IOException;

public class MPEG7_BinaryBox extends Box {

	JpBlob blob;
	byte[] data;

	public MPEG7_BinaryBox(byte[] data) {
		super(data.length, Signature.MPEG7_BINARY);
		this.data = data;
	}

	public MPEG7_BinaryBox(JpBlob blob) {
		super(blob.getLength(), Signature.MPEG7_BINARY);
		this.blob = blob;
	}

	public MPEG7_BinaryBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public MPEG7_BinaryBox(RandomAccessInput rai, long length)
			throws IOException {
		super(rai, length);
	}

	protected void readData() throws IOException {
		long length = getDataLength();
		// A payload of 32767 bytes goes into the array; one of 32768 bytes becomes a blob.
		if (length <= Short.MAX_VALUE) {
			data = new byte[(int) length];
			rai.readFully(data);
		} else {
			blob = new MPEG7BinaryBlob(this);
		}
	}

	public void writeBox(DataOutput output) throws IOException {
		writeHeader(output);
		// When data is null, the blob path is taken, so one of the two must be set.
		if (data != null) {
			output.write(data);
		} else {
			IOutils.copy(blob.getLength(), blob.getInputStream(), output);
		}
	}

	protected void checkSignature() throws IOException {
		assertEquals(Signature.MPEG7_BINARY);
	}
}

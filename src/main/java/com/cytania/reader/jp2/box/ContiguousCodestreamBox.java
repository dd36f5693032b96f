/*
 * Wraps one codestream as raw bytes; a box created from a byte array writes its header followed by
 * those bytes, and any box whose array is null defers writing to Box.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A Contiguous Codestream box contains a single contiguous codestream. A file may contain one or more of them.
 */
public class ContiguousCodestreamBox extends Box {

	byte[] codestream;

	public ContiguousCodestreamBox(byte[] codestream) {
		// The length handed to Box is the array's byte count alone, so a 1000-byte codestream
		// gives 1000.
		super(codestream.length, Signature.CONTIGUOUS_CODESTREAM);
		this.codestream = codestream;
	}

	public ContiguousCodestreamBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public ContiguousCodestreamBox(RandomAccessInput rai, long offset)
			throws IOException {
		super(rai, offset);
	}

	ContiguousCodestreamBox(long boxLength, long offset, byte[] signature,
			RandomAccessInput rai) throws IOException {
		super(boxLength, offset, signature, rai);
	}

	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.CONTIGUOUS_CODESTREAM);
	}

	@Override
	public void writeBox(DataOutput dos) throws IOException {
		if (codestream != null) {
			writeHeader(dos);
			dos.write(codestream);
		} else {
			super.writeBox(dos);
		}
	}
}

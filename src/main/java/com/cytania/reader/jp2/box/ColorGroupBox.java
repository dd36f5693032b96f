/*
 * Models a colour-group box with no fields of its own: each constructor passes length, offset,
 * signature or input straight to Box, and only the signature check differs.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class ColorGroupBox extends Box {
	public ColorGroupBox(long boxLength) {
		super(boxLength, Signature.COLOR_GROUP);
	}
	
	public ColorGroupBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public ColorGroupBox(RandomAccessInput rai, long offset) throws IOException {
		super(rai, offset);
	}

	public ColorGroupBox(long boxLength, long offset, byte[] signature, RandomAccessInput rai)
			throws IOException {
		super(boxLength, offset, signature, rai);
	}
	
	/**
	 * Rejects any signature other than COLOR_GROUP.
	 */
	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.COLOR_GROUP);
	}
}

/*
 * Signature subtype whose factory builds a ContiguousCodestreamBox from the located box's length,
 * data offset, signature bytes and input.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

final class ContiguousCodestreamBoxType extends Signature {

	@Override
	public Box createBox(long dataStartOffset, long boxLength, RandomAccessInput ras) throws IOException {
		return new ContiguousCodestreamBox(boxLength, dataStartOffset, signatureBytes, ras);
	}

	ContiguousCodestreamBoxType(String s) {
		super(s);
	}
}

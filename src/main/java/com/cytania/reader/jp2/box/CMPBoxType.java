/*
 * Signature subtype whose factory builds a CMPBox, handing over length, data offset, signature
 * bytes and input.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

final class CMPBoxType extends Signature {
	@Override
	public Box createBox(long dataStartOffset, long boxLength, RandomAccessInput ras) throws IOException {
		return new CMPBox(boxLength, dataStartOffset, signatureBytes, ras);
	}

	CMPBoxType(String s) {
		super(s);
	}
}

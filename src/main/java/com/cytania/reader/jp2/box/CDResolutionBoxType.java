/*
 * Signature subtype whose factory builds a CDResolutionBox, passing length before offset as the
 * box constructor takes them.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

final class CDResolutionBoxType extends Signature {
	public Box createBox(long dataStartOffset, long boxLength, RandomAccessInput ras) throws IOException {
		return new CDResolutionBox(boxLength, dataStartOffset, signatureBytes, ras);
	}

	CDResolutionBoxType(String s) {
		super(s);
	}
}

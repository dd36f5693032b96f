/*
 * Signature subtype that also yields a CDResolutionBox, from the located box's length, data
 * offset, signature bytes and input.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

final class CDResolutionBoxVariantType extends Signature {
	public Box createBox(long dataStartOffset, long boxLength, RandomAccessInput ras) throws IOException {
		return new CDResolutionBox(boxLength, dataStartOffset, signatureBytes, ras);
	}

	CDResolutionBoxVariantType(String s) {
		super(s);
	}

}

/*
 * Signature subtype whose factory builds a PaletteBox, passing length before offset as the box
 * constructor takes them.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

final class PaletteBoxType extends Signature {

	@Override
	public Box createBox(long dataStartOffset, long boxLength, RandomAccessInput ras) throws IOException {
		return new PaletteBox(boxLength, dataStartOffset, signatureBytes, ras);
	}

	PaletteBoxType(String s) {
		super(s);
	}
}

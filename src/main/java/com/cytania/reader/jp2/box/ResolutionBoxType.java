package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * createBox receives the offset first, but the constructor takes the length first, so the
 * arguments are swapped here.
 */
final class ResolutionBoxType extends Signature {
	public Box createBox(long dataStartOffset, long boxLength, RandomAccessInput ras) throws IOException {
		return new ResolutionBox(boxLength, dataStartOffset, signatureBytes, ras);
	}

	ResolutionBoxType(String s) {
		super(s);
	}
}

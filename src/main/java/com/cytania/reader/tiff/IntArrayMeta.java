/*
 * Renders an entry whose value is an int array as its first six elements inside brackets, joined
 * by the static separator.
 */
package com.cytania.reader.tiff;

import java.io.IOException;

final class IntArrayMeta extends IFDEntryMeta {
	private static String separator = "".intern();

	public String toString(IFDEntry entry) {
		int[] tmp = new int[0];
		try {
			// The value must hold at least six ints, because indexes 0 through 5 are read.
			tmp = (int[]) entry.getValue();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new StringBuffer("[").append(tmp[0]).append(separator).append(tmp[1]).append(separator).append(tmp[2])
				.append(separator).append(tmp[3]).append(separator).append(tmp[4]).append(separator).append(tmp[5])
				.append("]").toString();
	}

	IntArrayMeta(String name, int tag, int type, int length) {
		super(name, tag, type, length);
	}
}

/*
 * Renders an entry's raw value bytes as a string in the platform default charset, and falls back
 * to the inherited rendering if reading fails.
 */
package com.cytania.reader.tiff;

import java.io.IOException;

final class RawStringMeta extends CategorizedMeta {

	public String toString(IFDEntry entry) {
		String s = "";
		try {
			s = new String(entry.getRawValue());
		} catch (IOException e) {
			e.printStackTrace();
			s = super.toString(entry);
		}
		return s;
	}

	RawStringMeta(String name, int tag, int type) {
		super(name, tag, type);
	}
}

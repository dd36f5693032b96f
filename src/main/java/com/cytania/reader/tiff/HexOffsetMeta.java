/*
 * Renders an entry's value offset as lowercase hexadecimal without leading zeros, so 255 becomes
 * ff.
 */
package com.cytania.reader.tiff;

final class HexOffsetMeta extends IFDEntryMeta {

	public String toString(IFDEntry entry) {
		return Long.toHexString(entry.getValueOffset());
	}

	HexOffsetMeta(String name, int tag, int type, int count) {
		super(name, tag, type, count);
	}
}

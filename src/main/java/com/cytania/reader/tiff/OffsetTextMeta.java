/*
 * Renders an entry by truncating its value offset to an int and formatting it with int2str.
 */
package com.cytania.reader.tiff;

final class OffsetTextMeta extends IFDEntryMeta {

	public String toString(IFDEntry entry) {
		return int2str((int) entry.getValueOffset());
	}

	OffsetTextMeta(String name, int tag, int type, int count) {
		super(name, tag, type, count);
	}
}

/*
 * Renders an entry by truncating its value offset to an int and passing it to int2str.
 */
package com.cytania.reader.tiff;

final class OffsetStringMeta extends IFDEntryMeta {

	public String toString(IFDEntry entry) {
		return int2str((int) entry.getValueOffset());
	}

	OffsetStringMeta(String name, int tag, int type, int count) {
		super(name, tag, type, count);
	}
}

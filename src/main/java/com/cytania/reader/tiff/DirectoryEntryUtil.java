/*
 * Shared helpers for directory entries.
 */
package com.cytania.reader.tiff;

import java.util.Enumeration;

class DirectoryEntryUtil {
	static final Enumeration EMPTY_ENUMERATION = new EmptyEnumeration();

	static void addEntry(ImageFileDirectory ifd, IFDEntry entry) {
		// Equality is by tag, so this drops any old entry with the same tag before appending the
		// new one.
		ifd.entries.remove(entry);
		ifd.entries.add(entry);
		ifd.byteOrder = entry.byteOrder;
	}
}

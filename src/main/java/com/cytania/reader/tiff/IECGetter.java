/*
 * Lets the shared getter logic read tags from a plain entry collection.
 */
package com.cytania.reader.tiff;

/**
 * Reads the tags of an {@link IFDEntryCollection}.
 */
class IECGetter extends IFDGetter {
	private final IFDEntryCollection collection;

	IECGetter(IFDEntryCollection collection) {
		this.collection = collection;
	}

	protected IFDEntry getEntry(int tag) {
		// Linear search in insertion order: the first entry with the tag wins, and null means the
		// tag is absent.
		for (int i = 0; i < collection.entries.size(); i++) {
			IFDEntry e = (IFDEntry) collection.entries.elementAt(i);
			if (e.getTag() == tag) {
				return e;
			}
		}
		return null;
	}
}

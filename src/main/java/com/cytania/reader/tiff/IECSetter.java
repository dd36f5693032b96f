/*
 * Routes the shared setter's writes into an entry collection.
 */
package com.cytania.reader.tiff;

/**
 * Sets the tags of an {@link IFDEntryCollection}.
 */
class IECSetter extends IFDSetter {
	private final IFDEntryCollection collection;

	IECSetter(IFDEntryCollection collection) {
		this.collection = collection;
	}

	protected void setEntry(IFDEntry entry) {
		collection.addEntry(entry);
	}

	/**
	 * Read from the collection's own tags, so it follows the SamplesPerPixel entry the collection
	 * holds at call time.
	 */
	protected int samplesPerPixel() {
		return collection.get.samplesPerPixel();
	}
}

/*
 * Each parser token starts a new IfdBuilder in slot 0 of the shared array, the slot that
 * CollectingParserListener later appends to its vector.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

final class NewTagCollectionListener implements ParserListener {
	private final IfdBuilder[] collection;

	public boolean gotToken(ParserEvent evt) {
		collection[0] = new IfdBuilder();
		return true;
	}

	NewTagCollectionListener(IfdBuilder[] collection) {
		this.collection = collection;
	}
}

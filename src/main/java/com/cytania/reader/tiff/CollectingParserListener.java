/*
 * Each parser token appends the IfdBuilder currently in slot 0 of the shared array to the
 * collected vector, skipping an empty slot, and returns true so parsing continues.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;
import com.cytania.util.Vector;

final class CollectingParserListener implements ParserListener {
	private final IfdBuilder[] collection;
	private final Vector collected;

	public boolean gotToken(ParserEvent evt) {
		if (collection[0] != null) {
			collected.add(collection[0]);
		}
		return true;
	}

	CollectingParserListener(IfdBuilder[] collection, Vector collected) {
		this.collection = collection;
		this.collected = collected;
	}
}

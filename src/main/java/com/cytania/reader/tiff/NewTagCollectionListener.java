package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

final class NewTagCollectionListener implements ParserListener {
	private final TagCollection[] collection;

	public boolean gotToken(ParserEvent evt) {
		collection[0] = new TagCollection();
		return true;
	}

	NewTagCollectionListener(TagCollection[] collection) {
		this.collection = collection;
	}
}

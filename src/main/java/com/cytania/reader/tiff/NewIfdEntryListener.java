package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

final class NewIfdEntryListener implements ParserListener {
	private final IfdEntry[] entry;


	public boolean gotToken(ParserEvent evt) {
		entry[0] = new IfdEntry();
		return true;
	}
	NewIfdEntryListener(IfdEntry[] entry) {
		this.entry = entry;
	}
}

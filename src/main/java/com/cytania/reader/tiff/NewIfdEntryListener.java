/*
 * Each parser token puts a fresh EntryBuilder in slot 0 of the shared array, where holders of that
 * array find it, and returns true to continue.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

final class NewIfdEntryListener implements ParserListener {
	private final EntryBuilder[] entry;


	public boolean gotToken(ParserEvent evt) {
		entry[0] = new EntryBuilder();
		return true;
	}
	NewIfdEntryListener(EntryBuilder[] entry) {
		this.entry = entry;
	}
}

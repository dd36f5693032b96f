/*
 * Parses the event's first argument as a decimal integer and stores it as the tag of the entry
 * builder in slot 0 of the shared array.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

final class TagIdListener implements ParserListener {

	private final EntryBuilder[] entry;

	public boolean gotToken(ParserEvent event) {
		String s = event.getEntry().getArguments(0).getArgument(0);
		entry[0].tag = Integer.parseInt(s, 10);
		return true;
	}

	TagIdListener(EntryBuilder[] entry) {
		this.entry = entry;
	}
}

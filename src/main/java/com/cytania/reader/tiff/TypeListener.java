/*
 * Parses the event's first argument as a decimal integer and stores it as the type of the entry
 * builder in slot 0 of the shared array.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

final class TypeListener implements ParserListener {

	private final EntryBuilder[] entry;

	public boolean gotToken(ParserEvent event) {
		String s = event.getEntry().getArguments(0).getArgument(0);
		entry[0].type = Integer.parseInt(s, 10);
		return true;
	}

	TypeListener(EntryBuilder[] entries) {
		entry = entries;
	}
}

/*
 * Event carrying the dictionary Entry that a handler has just recorded.
 */
package com.cytania.reader.parser;

import java.util.EventObject;

public class ParserEvent extends EventObject {
	Entry entry;

	public ParserEvent(Object source, Entry entry) {
		super(source);
		this.entry = entry;
	}

	public Entry getEntry() {
		return entry;
	}
}

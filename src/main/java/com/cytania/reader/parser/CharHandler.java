package com.cytania.reader.parser;

public interface CharHandler {
	/**
	 * @return true if this Handler should be used with next coming char
	 */
	boolean nextChar(char ch, long offset);
}

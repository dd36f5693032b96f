/*
 * CharList whose add skips chars already present and returns false for them.
 */
package com.cytania.reader.parser;

public class CharSet extends CharList {
	public boolean add(char ch) {
		if (!contains(ch)) {
			ensureCapacity(count + 1);
			buffer[count++] = ch;
			return true;
		}
		return false;
	}
}

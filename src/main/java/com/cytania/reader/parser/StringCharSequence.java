/*
 * Wraps a String as an ICharSequence, delegating length and charAt to it so that inherited
 * equality and hashing run over its characters.
 */
package com.cytania.reader.parser;

/**
 * ICharSequence implementation over a String
 * 
 */
public class StringCharSequence extends AbstractCharSequence {
	String value;

	public StringCharSequence(String value) {
		this.value = value;
	}

	public char charAt(int index) {
		return value.charAt(index);
	}

	public int length() {
		return value.length();
	}

	public ICharSequence subSequence(int offset, int length) {
		return new StringCharSequence(value.substring(offset, length));
	}

	public String toString() {
		return value;
	}
}

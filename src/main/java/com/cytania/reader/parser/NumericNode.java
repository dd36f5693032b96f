/*
 * A CharNode that stays on itself while decimal digits arrive, gathering them in current; the
 * first non-digit moves that run to previous and starts an empty buffer.
 */
package com.cytania.reader.parser;

public class NumericNode extends CharNode {
	/**
	 * Shared lookup of 65536 entries, built on the first constructor call, so getIndex can index
	 * it with any char value.
	 */
	static char[] digitTable;
	CharList current = new CharList();
	CharList previous;
	
	private static char[] getDigitTable() {
		if (digitTable == null) {
			char[] chars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
			digitTable = new char[0x10000];
			for (int i = 0; i < chars.length; i++) {
				int index = chars[i];
				digitTable[index] = 0x01;
			}
		}
		return digitTable;
	}
	
	public NumericNode(CharNode parent) {
		super((char) 0xffff, parent);
		getDigitTable();
		children.add(this);
		add(' ');
	}
	
	public int getChildCount() {
		return 11;
	}
	
	public int getIndex(char ch) {
		if (digitTable[ch] == 0x01) {
			return 0;
		}
		return super.getIndex(ch);
	}
	
	public int nextChar(char ch) {
		int idx = getIndex(ch);
		if (idx == 0) {
			current.add(ch);
			return idx;
		}
		// Non-digits end the run even when current is empty, so previous then holds zero
		// characters.
		previous = current;
		current = new CharList();
		return idx;
	}
	
	protected int getONumber() {
		return (previous != null) ? previous.length() : 0;
	}
	
	/**
	 * Copies previous in the order getCharsInverted returns into ch from index from; ch needs room
	 * for getONumber() more chars.
	 */
	public void getCharacters(char[] ch, int from) {
		if (previous == null) {
			return;
		}
		char[] chars = previous.getCharsInverted();
		for (int i = 0; i < chars.length; i++) {
			ch[from + i] = chars[i];
		}
	}
}

/*
 * A CharNode that adds itself to its own children and then adds the separator, so a run of the
 * given child characters can stay on this node and the separator leads on.
 */
package com.cytania.reader.parser;

public class CyclicNode extends CharNode {

	char[] childChars;
	char separator;

	CharList buffer = new CharList();

	public CyclicNode(char[] childChars, CharNode parent) {
		this(childChars, ' ', parent);
	}

	public CyclicNode(char[] childChars, char separator, CharNode parent) {
		super((char) 0xffff, parent);
		this.childChars = childChars;
		this.separator = separator;
		children.add(this);
		add(separator);
	}

	public int getChildCount() {
		return childChars.length + children.getCount();
	}

	/**
	 * Any char listed in childChars maps to index 0; every other char is looked up by the
	 * inherited CharNode search.
	 */
	public int getIndex(char ch) {
		for (int i = 0; i < childChars.length; i++) {
			int index = childChars[i];
			if (index == ch) {
				return 0;
			}
		}
		return super.getIndex(ch);
	}
}

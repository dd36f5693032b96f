/*
 * Growable array of CharNode that serves as a node's child list, with children found by comparing
 * each node's first char. Removal shifts the later nodes left to keep the entries contiguous in
 * the first count slots.
 */
package com.cytania.reader.parser;

import java.util.EmptyStackException;
import java.util.Enumeration;

public class CharNodeVector {
	static CharNode[] EMPTY = new CharNode[0];
	CharNode[] nodes;
	int count;

	public CharNodeVector() {
		this(10);
	}

	public CharNodeVector(int initialCapacity) {
		this.nodes = EMPTY;
		// A capacity of 0 still works because ensureCapacity grows the array on the first add; a
		// negative capacity throws NegativeArraySizeException.
		this.nodes = new CharNode[initialCapacity];
	}

	public CharNode add(CharNode charNode) {
		ensureCapacity(this.count + 1);
		this.nodes[this.count++] = charNode;
		return charNode;
	}

	public CharNode get(int index) {
		return this.nodes[index];
	}

	public CharNode removeLast() {
		if (this.count > 0) {
			--this.count;
			CharNode result = this.nodes[this.count];
			// Clears the slot so the array no longer references the removed node.
			this.nodes[this.count] = null;
			return result;
		} else {
			throw new EmptyStackException();
		}
	}

	public CharNode remove(int index) {
		if (index < 0 || index >= count) {
			throw new IndexOutOfBoundsException("" + index);
		}
		CharNode result = this.nodes[index];

		// len counts the nodes after index that shift one place left, and removing the last node
		// needs no copy.
		int len = this.count - index - 1;
		if (len > 0) {
			System.arraycopy(this.nodes, index + 1, this.nodes, index, len);
			this.nodes[this.count - 1] = null;
		}

		--this.count;

		return result;
	}

	public CharNode remove(char ch) {
		int index = indexOf(ch);
		if (index >= 0 && index < count) {
			return remove(index);
		}
		return null;
	}

	/**
	 * Linear scan that returns the first node whose first char matches, or -1.
	 */
	public int indexOf(char ch) {
		int result = -1;
		int i = 0;
		while (i < this.count) {
			if (ch == this.nodes[i].chars[0]) {
				result = i;
				break;
			}
			++i;
		}
		return result;
	}

	public int getCount() {
		return this.count;
	}

	public boolean isEmpty() {
		return this.count == 0;
	}

	private void ensureCapacity(int minCapacity) {
		if (minCapacity > this.nodes.length) {
			CharNode[] oldVars = this.nodes;
			// New size is the larger of minCapacity + 10 and double the old length: a full 10-slot
			// array grows to 21, and an empty one grows to 11.
			this.nodes = new CharNode[Math.max(minCapacity + 10,
					this.nodes.length * 2)];
			System.arraycopy(oldVars, 0, this.nodes, 0, this.count);
		}
	}

	public Enumeration elements() {
		return new CharNodeVectorEnumeration(this);
	}
}

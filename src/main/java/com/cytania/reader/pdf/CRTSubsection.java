/*
 * Holds a run of count cross reference entries whose object numbers begin at start.
 */
package com.cytania.reader.pdf;

import com.cytania.util.Stack;

/**
 * Subsection of cross reference table
 * 
 */
public class CRTSubsection {
	CREntry[] entries;
	int start;
	int count;

	CRTSubsection(int start, int number) {
		this.entries = new CREntry[number];
		this.start = start;
		this.count = number;
	}

	public CRTSubsection(int start, int count, CREntry entries[]) {
		this.entries = entries;
		this.start = start;
		this.count = count;
	}

	public CRTSubsection(int start, int number, Stack stack) {
		entries = new CREntry[number];
		// The stack's top is the last entry read, so popping fills the array from its end: with
		// number 3, the pops land at indices 2, 1, 0, restoring read order.
		for (int i = 0; i < number; i++) {
			entries[number - 1 - i] = (CREntry) stack.pop();
		}
		this.start = start;
		this.count = number;
	}

	/**
	 * for debuging only
	 */
	public void debug() {
		for (int i = 0; i < entries.length; i++) {
			entries[i].debug();
		}
	}
}

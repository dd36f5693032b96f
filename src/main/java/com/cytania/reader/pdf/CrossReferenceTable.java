/*
 * Keeps sections in a linked list, appending after last; first stays the head for debug.
 */
package com.cytania.reader.pdf;

/**
 * Cross reference table
 * 
 */
public class CrossReferenceTable {
	CRTSection first, last;

	public void addSection(CRTSection section) {
		if (first == null) {
			first = last = section;
			return;
		}
		last.next = section;
		last = section;
	}

	public void debug() {
		first.debug();
	}
}

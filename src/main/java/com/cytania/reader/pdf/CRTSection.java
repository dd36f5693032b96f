/*
 * Represents one cross reference section as a list of CRTSubsection objects chained through next
 * to later sections; debug prints a header string and each subsection's entries, then recurses
 * along the chain.
 */
package com.cytania.reader.pdf;

import com.cytania.util.Vector;

/**
 * Cross Reference Table Section.
 * 
 * 
 */
public class CRTSection {
	Vector subsections = new Vector();
	CRTSection next;

	public void debug() {
		System.out.println(strings[0]);
		for (int i = 0; i < subsections.size(); i++) {
			((CRTSubsection) subsections.elementAt(i)).debug();
		}
		if (next != null) {
			next.debug();
		}
	}

	private static String strings[];

	static {
		// The single header string is built once at class load by the same position-keyed XOR loop
		// and interned.
		char ach[] = "".toCharArray();
		int i = ach.length;
		int j = 0;
		while (i > j) {
			char c = ach[j];
			int k;
			switch (j % 5) {
			default:
				k = 59;
				break;

			case 0:
				k = 57;
				break;

			case 1:
				k = 123;
				break;

			case 2:
				k = 9;
				break;

			case 3:
				k = 20;
				break;

			}
			ach[j] = (char) (c ^ k);
			j++;
		}

		String tmp = new String(ach).intern();

		strings = (new String[] { tmp });
	}
}

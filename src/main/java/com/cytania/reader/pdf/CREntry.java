/*
 * Holds one cross reference table row: byte offset, generation number and in-use flag, which debug
 * prints in hexadecimal.
 */
package com.cytania.reader.pdf;

/**
 * Entry in Cross Reference Table
 */
public class CREntry {
	long offset;
	int generation;
	boolean inUse;

	private static String separator;

	static {
		// Builds the separator once at class load by XOR-ing each character with a key picked by
		// its position modulo 5, then interns the result.
		char ach[] = "".toCharArray();
		int i = ach.length;
		int j = 0;
		while (i > j) {
			char c = ach[j];
			int k;
			switch (j % 5) {
			default:
				k = 3;
				break;

			case 0:
				k = 24;
				break;

			case 1:
				k = 117;
				break;

			case 2:
				k = 81;
				break;

			case 3:
				k = 113;
				break;

			}
			ach[j] = (char) (c ^ k);
			j++;
		}

		separator = new String(ach).intern();
	}

	/**
	 * for debuging only
	 */
	public void debug() {
		System.out.print(Long.toHexString(offset));
		System.out.print(separator);
		System.out.print(Integer.toHexString(generation));
		System.out.print(separator);
		System.out.println(inUse);
	}
}

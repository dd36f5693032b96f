/*
 * Describes an IPTC entry that has only its record and number. All of them share one decoded
 * default name, a max size of -1, a repeat count of 1 and false as the last base argument, and
 * getType is fixed at 1.
 */
package com.cytania.reader.iptc;

class PlainEntryMeta extends IPTCEntryMeta
{
	/**
	 * Decoded once when the class loads and shared by every instance.
	 */
	private static String defaultName = decode("");

	/**
	 * Decodes an XOR-masked string constant.
	 */
	private static String decode(String masked) {
		// Same position-keyed XOR scheme with five keys repeating every five characters; the
		// result is interned.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 65;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 23;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 49;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Constructor for PlainEntryMeta.
	 *
	 * @param record
	 * @param number
	 */
	public PlainEntryMeta(int record, int number) {
		// Every plain entry gets the shared name, a max size of -1 and a repeat count of 1; only
		// record and number differ.
		super(record, number, defaultName, -1, 1, false);
	}

	/**
	 * @see com.cytania.reader.iptc.IPTCEntryMeta#getType()
	 */
	public final int getType() {
		return 1;
	}
}

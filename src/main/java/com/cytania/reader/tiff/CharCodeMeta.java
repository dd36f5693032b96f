/*
 * Renders an entry by casting its value offset to int, passing it through int2str, and mapping
 * each byte of the result to a label.
 */
package com.cytania.reader.tiff;

/**
 * Converts the code bytes of the entry's value offset to a string.
 * 
 */
final class CharCodeMeta extends IFDEntryMeta {

	private static String[] labels = { "".intern(), "".intern(), };

	public String toString(IFDEntry entry) {
		// The cast keeps only the low 32 bits of valueOffset, and getBytes encodes with the
		// platform default charset.
		byte[] buf = int2str((int) entry.valueOffset).getBytes();
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			// Codes 2 and 3 select labels[1] and labels[0]; bytes outside 1 to 6 add nothing.
			switch (buf[i]) {
			case 1:
				ret.append("");
				break;
			case 2:
				ret.append(labels[1]);
				break;
			case 3:
				ret.append(labels[0]);
				break;
			case 4:
				ret.append("");
				break;
			case 5:
				ret.append("");
				break;
			case 6:
				ret.append("");
				break;
			default:
				break;
			}
		}
		return ret.toString();
	}

	CharCodeMeta(String name, int tag, int fieldType, int count) {
		super(name, tag, fieldType, count);
	}

}

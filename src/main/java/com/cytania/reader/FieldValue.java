/*
 * Holds one field's value as a long together with its element count and a type code of 1, 2 or 4.
 */
package com.cytania.reader;

class FieldValue {
	public static final int TYPE_BYTE = 1;
	public static final int TYPE_SHORT = 2;
	public static final int TYPE_INT = 4;

	long value;
	int count;
	int type;

	/**
	 * @param type
	 *            one of: TYPE_BYTE, TYPE_SHORT, TYPE_INT
	 */
	public FieldValue(int type, long value, int count) {
		this.type = type;
		this.value = value;
		this.count = count;
	}
}

/*
 * Fixed shared constants for CFA colours numbered 0 to 6; with no lookup method, callers compare
 * against these instances or read value.
 */
package com.cytania.reader.tiff.type;

/**
 * Representation of a pixel of CFA image
 */
public final class CFAValue {
	public final int value;

	public static final CFAValue CFA_RED = new CFAValue(0);
	public static final CFAValue CFA_GREEN = new CFAValue(1);
	public static final CFAValue CFA_BLUE = new CFAValue(2);
	public static final CFAValue CFA_CYAN = new CFAValue(3);
	public static final CFAValue CFA_MAGENTA = new CFAValue(4);
	public static final CFAValue CFA_YELLOW = new CFAValue(5);
	public static final CFAValue CFA_WHITE = new CFAValue(6);

	private CFAValue(int v) {
		this.value = v;
	}
}

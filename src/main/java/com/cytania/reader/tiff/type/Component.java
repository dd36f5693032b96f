/*
 * Maps component codes 0 to 6 to shared constants in the order none, Y, Cb, Cr, R, G, B. get
 * throws IllegalArgumentException for any other code, using a message computed once at class load.
 */
package com.cytania.reader.tiff.type;

/**
 * Component identifier, stored in one byte.
 */
public final class Component {
	public final byte value;


	public static final Component NONE;
	public static final Component Y;
	public static final Component CB;
	public static final Component CR;
	public static final Component R;
	public static final Component G;
	public static final Component B;

	private static String errorMessage;
	static {
		// Each character is XOR-ed with a key chosen by its position modulo 5, and the result is
		// interned for reuse by every failing get call.
		char[] c = "".toCharArray();
		for (int i = 0, n = c.length; i < n; i++) {
			char x = c[i];
			int k;
			switch (i % 5) {
				case 0: k = 96; break;
				case 1: k = 57; break;
				case 2: k = 31; break;
				case 3: k = 95; break;
				default: k = 80;
			}
			c[i] = (char) (x ^ k);
		}
		errorMessage = new String(c).intern();
	}




	static {
		// These assignments run after the errorMessage block because static initialisers execute
		// in textual order.
		NONE = new Component(0);
		Y = new Component(1);
		CB = new Component(2);
		CR = new Component(3);
		R = new Component(4);
		G = new Component(5);
		B = new Component(6);
	}

	public static Component get(int i) {
		switch (i) {
			case 0x00: return NONE;
			case 0x01: return Y;
			case 0x02: return CB;
			case 0x03: return CR;
			case 0x04: return R;
			case 0x05: return G;
			case 0x06: return B;

			default:
				throw new IllegalArgumentException(errorMessage);
		}
	}

	private Component(int i) {
		this.value = (byte) i;
	}
}

/*
 * Maps the first byte of a character-code field to one of four shared constants, each wrapping an
 * 8-byte array. get switches on 0x41, 0x4A, 0x55 and 0x00, the first bytes of the stored arrays,
 * and throws IllegalArgumentException for any other byte.
 */
package com.cytania.reader.tiff.type;

public final class CharacterCode {
	private byte[] code;

	public static final CharacterCode CC_ASCII;
	public static final CharacterCode CC_JIS;
	public static final CharacterCode CC_UNICODE;
	public static final CharacterCode CC_UNDEFINED;

	private static String errorMessage;
	static {
		// Builds errorMessage once at class load by XOR-ing each character with a key that repeats
		// every five positions.
		char[] c = "".toCharArray();
		for (int i = 0, n = c.length; i < n; i++) {
			char x = c[i];
			int k;
			switch (i % 5) {
				case 0: k = 7; break;
				case 1: k = 50; break;
				case 2: k = 60; break;
				case 3: k = 7; break;
				default: k = 127;
			}
			c[i] = (char) (x ^ k);
		}
		errorMessage = new String(c).intern();
	}




	static {
		CC_ASCII = new CharacterCode(new byte[]{65, 83, 67, 73, 73, 0, 0, 0});
		CC_JIS = new CharacterCode(new byte[]{74, 73, 83, 0, 0, 0, 0, 0});
		CC_UNICODE = new CharacterCode(new byte[]{85, 78, 73, 67, 79, 68, 69, 0});
		CC_UNDEFINED = new CharacterCode(new byte[8]);
	}

	public static CharacterCode get(int v) {
		switch (v) {
			case 0x41: return CC_ASCII;
			case 0x4A: return CC_JIS;
			case 0x55: return CC_UNICODE;
			case 0x00: return CC_UNDEFINED;
			default: throw new IllegalArgumentException(errorMessage);
		}
	}

	CharacterCode(byte[] v) {
		this.code = v;
	}

	/**
	 * Returns the array this instance holds, without a copy, so every caller of a shared constant
	 * sees the same array.
	 */
	public byte[] getCode() {
		return code;
	}
}

/*
 * Presents a window of a byte array as an ICharSequence. charAt casts each byte to a char, but
 * toString decodes the bytes with the platform charset, so the two can differ for bytes above 127.
 */
package com.cytania.reader.parser;

/**
 * CharSequence implementation which uses byte[] array for storing characters. No character range checking is done.
 * 
 */
public class BCharSequence implements ICharSequence {
	byte[] b;
	int offset;
	int length;

	public BCharSequence(byte[] b) {
		this(b, 0, b.length);
	}

	public BCharSequence(byte[] b, int offset, int length) {
		// Only a negative length is rejected here, and offset and array bounds go unchecked, so a
		// bad window fails later in charAt or toString.
		if (length < 0) {
			throw new IndexOutOfBoundsException();
		}
		this.b = b;
		this.offset = offset;
		this.length = length;
	}

	public char charAt(int index) {
		return (char) b[index + offset];
	}

	public ICharSequence subSequence(int beginIndex, int endIndex) {
		// The indices are relative to this window, and the result shares the same array; endIndex
		// below beginIndex throws.
		return new BCharSequence(b, offset + beginIndex, endIndex - beginIndex);
	}

	public String toString() {
		return new String(b, offset, length);
	}

	public int length() {
		return length;
	}

	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof ICharSequence) {
			return equals((ICharSequence) obj);
		}
		return false;
	}

	public boolean equals(ICharSequence ics) {
		int i = 0;
		if (length() != ics.length()) {
			return false;
		} else {
			for (i = 0; i < length(); i++) {
				if (charAt(i) != ics.charAt(i)) {
					return false;
				}
			}
		}
		return true;
	}
}

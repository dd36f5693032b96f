/*
 * Gives ICharSequence types equality by content against other ICharSequence values and Strings,
 * plus a hash cached after first use; subclasses supply only length, charAt and subSequence.
 */
package com.cytania.reader.parser;

/**
 * Abstract implementation of ICharSequence
 * 
 */
abstract class AbstractCharSequence implements ICharSequence {
	/**
	 * Cached hash code, where 0 means not yet computed, so a sequence whose hash really is 0 is
	 * recomputed on each call.
	 */
	int hash;

	public abstract int length();

	public abstract char charAt(int index);

	public abstract ICharSequence subSequence(int offset, int length);

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof ICharSequence) {
			return equals((ICharSequence) o);
		} else if (o instanceof String) {
			return equals((String) o);
		} else {
			return false;
		}
	}

	public boolean equals(ICharSequence other) {
		if (length() != other.length()) {
			return false;
		}
		for (int i = 0; i < length(); i++) {
			if (charAt(i) != other.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	public boolean equals(String other) {
		if (length() != other.length()) {
			return false;
		}
		for (int i = 0; i < length(); i++) {
			if (charAt(i) != other.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	public int hashCode() {
		int h = hash;
		if (h == 0) {
			int off = 0;
			int len = length();

			for (int i = 0; i < len; i++) {
				// Same polynomial as String.hashCode: for "ab" this gives 31*97+98 = 3105, the
				// value "ab".hashCode() returns.
				h = 31 * h + charAt(off++);
			}
			hash = h;
		}
		return h;
	}
}

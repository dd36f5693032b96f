/*
 * Growable char list whose backing buffer may be longer than count, so only the first count slots
 * are content. compact, trim and toString shrink the buffer to an exact-size copy. clear resets it
 * to the shared empty array, and the next add reallocates.
 */
package com.cytania.reader.parser;

public class CharList implements ICharSequence {
	static final char[] EMPTY = new char[0];
	char[] buffer = EMPTY;
	int count;

	public int size() {
		return this.count;
	}

	public boolean isEmpty() {
		return this.count == 0;
	}

	public boolean add(char ch) {
		this.ensureCapacity(this.count + 1);
		this.buffer[count++] = ch;
		return true;
	}

	void ensureCapacity(int cap) {
		if (cap > this.buffer.length) {
			char[] oldbuffer = this.buffer;
			// Grows by ten slots, or straight to the requested size if that is larger; for
			// example, the first add on an empty buffer gives capacity 10.
			int newCap = this.buffer.length + 10;
			if (newCap < cap)
				newCap = cap;
			this.buffer = new char[newCap];
			System.arraycopy(oldbuffer, 0, this.buffer, 0, this.count);
		}
	}

	/**
	 * Removes only the first occurrence of ch, and returns false when ch is absent because indexOf
	 * returns -1.
	 */
	public boolean remove(char ch) {
		return this.removeAt(indexOf(ch));
	}

	boolean removeAt(int index) {
		boolean result = false;
		if (index >= 0 && index <= this.count) {
			int len = this.count - index - 1;
			if (len > 0) {
				System.arraycopy(this.buffer, index + 1, this.buffer, index, len);
			}
			--this.count;
			result = true;
		}
		return result;
	}

	public boolean contains(char ch) {
		return indexOf(ch, 0) >= 0;
	}

	public int indexOf(char ch) {
		return indexOf(ch, 0);
	}

	public int indexOf(char ch, int start) {
		int i = start;
		while (true) {
			if (i < count) {
				if (ch == buffer[i]) {
					return i;
				} else {
					++i;
					continue;
				}
			}
			return -1;
		}
	}

	public void trim() {
		int start = 0;
		int stop = this.count;

		// Any char at or below 32 counts as blank, and stop holds the remaining length from start.
		// For "  ab " (count 5), start reaches 2 with stop 3, then the inner loop drops the
		// trailing space to give stop 2, which copies "ab".
		while (true) {
			if (start >= this.count || this.buffer[start] > 32) {
				while (stop > 0 && this.buffer[start + stop - 1] <= 32) {
					--stop;
				}

				if (start == 0 && stop == this.count) {
					return;
				}

				char[] newBuf = new char[stop];
				System.arraycopy(this.buffer, start, newBuf, 0, stop);
				this.buffer = newBuf;
				this.count = stop;
				return;
			}

			++start;
			--stop;
		}
	}

	public void compact() {
		if (this.count < this.buffer.length) {
			char[] newBuf = new char[this.count];
			System.arraycopy(this.buffer, 0, newBuf, 0, this.count);
			this.buffer = newBuf;
		}
	}

	public String toString() {
		// new String(buffer) reads the whole array, so compacting first keeps unused capacity
		// slots out of the result.
		compact();
		return new String(this.buffer);
	}

	public int length() {
		return count;
	}

	public char charAt(int index) {
		return buffer[index];
	}

	/**
	 * Copies the whole backing array, whose length matches size() only after compact(), trim() or
	 * toString().
	 */
	public char[] getChars() {
		char[] result = new char[buffer.length];
		System.arraycopy(buffer, 0, result, 0, buffer.length);
		return result;
	}

	public char[] getCharsInverted() {
		char[] result = new char[buffer.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = buffer[buffer.length - 1 - i];
		}
		return result;
	}

	public ICharSequence subSequence(int beginIndex, int endIndex) {
		return new SimpleCharSequence(buffer, beginIndex, endIndex);
	}

	public void clear() {
		this.buffer = EMPTY;
		this.count = 0;
	}
}

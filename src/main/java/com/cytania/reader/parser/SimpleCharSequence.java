/*
 * A view over a shared char array between inclusive bounds, caching its String form on first use.
 */
package com.cytania.reader.parser;

/**
 * This class simulates part of character array
 */
public class SimpleCharSequence extends AbstractCharSequence {
    private char[] chars;
    /**
     * end is inclusive, so length is end - start + 1; an empty array gives end -1 and length 0.
     */
    int start, end;
    String cachedString;


    public SimpleCharSequence(char[] chars) {
        this(chars, 0, chars.length - 1);
    }

    public SimpleCharSequence(char[] chars, int start, int end) {
        this.chars = chars;
        this.start = start;
        this.end = end;
    }

    public int length() {
        return end - start + 1;
    }

    public char charAt(int pos) {
        return chars[start + pos];
    }

    /**
     * Bounds are relative to this view and end stays inclusive: a view starting at 5 gives
     * subSequence(1, 3) array indices 6 to 8.
     */
    public ICharSequence subSequence(int start, int end) {
        return new SimpleCharSequence(chars, this.start + start, this.start + end);
    }

    public String toString() {
        if (cachedString == null)
            cachedString = String.valueOf(chars, start, length());
        return cachedString;
    }
}

/*
 * Character sequence for token arguments, with java.lang.CharSequence's methods.
 */
package com.cytania.reader.parser;

/**
 * Character sequence
 */
public interface ICharSequence {

    public int length();

    public char charAt(int index);

    public ICharSequence subSequence(int start, int end);

    public String toString();
}

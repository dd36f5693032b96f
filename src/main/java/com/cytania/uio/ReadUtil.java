/*
 * Fills each array in index order with one call per element to the matching read method of the
 * input. Values therefore follow the input's byte order, and its pointer moves by the element size
 * times the array length. An empty array reads nothing.
 */
package com.cytania.uio;

import java.io.IOException;

/**
 * Reads arrays of numbers in the byte order of the input.
 */
public class ReadUtil {

    public static void readFully(RandomAccessInput in, short[] a) throws IOException {
        for (int i = 0; i < a.length; i++) a[i] = in.readShort();
    }

    public static void readFully(RandomAccessInput in, char[] a) throws IOException {
        for (int i = 0; i < a.length; i++) a[i] = in.readChar();
    }

    public static void readFully(RandomAccessInput in, int[] a) throws IOException {
        for (int i = 0; i < a.length; i++) a[i] = in.readInt();
    }

    public static void readFully(RandomAccessInput in, double[] a) throws IOException {
        for (int i = 0; i < a.length; i++) a[i] = in.readDouble();
    }
}

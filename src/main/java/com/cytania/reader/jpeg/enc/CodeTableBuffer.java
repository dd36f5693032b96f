/*
 * Groups three int arrays of one fixed length, so index i in values, codes and lengths belongs to
 * one entry.
 */
package com.cytania.reader.jpeg.enc;

class CodeTableBuffer {
    int length;
    int[] values;
    int[] codes;
    int[] lengths;

    public CodeTableBuffer(int length) {
        this.length = length;
        values = new int[length];
        codes = new int[length];
        lengths = new int[length];
    }
}

/*
 * Wraps an array of objects with a package-private used flag.
 */
package com.cytania.reader.jpeg;

public class MemoryBlock {

    public MemoryBlock(Object[] o) {
        this.data = o;
    }

    public final Object[] data;
    boolean used;
}

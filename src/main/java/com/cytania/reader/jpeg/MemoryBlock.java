package com.cytania.reader.jpeg;

public class MemoryBlock {

    public MemoryBlock(Object[] o) {
        this.o = o;
    }

    public final Object[] o;
    boolean used;
}

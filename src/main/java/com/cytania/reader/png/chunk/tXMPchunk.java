/*
 * Wraps a tXMP chunk without parsing it; the input, offset and length go to the superclass
 * constructor.
 */
package com.cytania.reader.png.chunk;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Private chunk that holds an XMP packet.
 */
public class tXMPchunk extends AbstractChunk {
    public static final int TYPE = PngChunk.tXMP;

    public tXMPchunk(RandomAccessInput in, long offset, int length) throws IOException {
        super(TYPE, in, offset, length);
    }
}

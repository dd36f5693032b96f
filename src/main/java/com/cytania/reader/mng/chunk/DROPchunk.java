package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG DROP chunk; its data is kept as read.
 */
public class DROPchunk extends AbstractChunk {

    public DROPchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to DROP; the input, offset and length go to the base class.
        super(PngChunk.DROP, in, offset, length);
    }
}

package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG nEED chunk; its data is kept as read.
 */
public class nEEDchunk extends AbstractChunk {

    public nEEDchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to nEED; the input, offset and length go to the base class.
        super(PngChunk.nEED, in, offset, length);
    }
}

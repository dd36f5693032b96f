package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG DEFI chunk; its data is kept as read.
 */
public class DEFIchunk extends AbstractChunk {

    public DEFIchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to DEFI; the input, offset and length go to the base class.
        super(PngChunk.DEFI, in, offset, length);
    }
}

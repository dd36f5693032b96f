package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG TERM chunk; its data is kept as read.
 */
public class TERMchunk extends AbstractChunk {

    public TERMchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to TERM; the input, offset and length go to the base class.
        super(PngChunk.TERM, in, offset, length);
    }
}

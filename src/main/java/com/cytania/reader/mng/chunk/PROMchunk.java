package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG PROM chunk; its data is kept as read.
 */
public class PROMchunk extends AbstractChunk {

    public PROMchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to PROM; the input, offset and length go to the base class.
        super(PngChunk.PROM, in, offset, length);
    }
}

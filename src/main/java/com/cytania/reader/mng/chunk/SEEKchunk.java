package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG SEEK chunk; its data is kept as read.
 */
public class SEEKchunk extends AbstractChunk {

    public SEEKchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to SEEK; the input, offset and length go to the base class.
        super(PngChunk.SEEK, in, offset, length);
    }
}

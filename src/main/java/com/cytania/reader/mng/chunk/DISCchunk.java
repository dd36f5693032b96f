package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG DISC chunk; its data is kept as read.
 */
public class DISCchunk extends AbstractChunk {

    public DISCchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to DISC; the input, offset and length go to the base class.
        super(PngChunk.DISC, in, offset, length);
    }
}

package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG DBYK chunk; its data is kept as read.
 */
public class DBYKchunk extends AbstractChunk {

    public DBYKchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to DBYK; the input, offset and length go to the base class.
        super(PngChunk.DBYK, in, offset, length);
    }
}

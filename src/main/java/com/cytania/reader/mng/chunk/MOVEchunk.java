package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG MOVE chunk; its data is kept as read.
 */
public class MOVEchunk extends AbstractChunk {

    public MOVEchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to MOVE; the input, offset and length go to the base class.
        super(PngChunk.MOVE, in, offset, length);
    }
}

package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG LOOP chunk; its data is kept as read.
 */
public class LOOPchunk extends AbstractChunk {

    public LOOPchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to LOOP; the input, offset and length go to the base class.
        super(PngChunk.LOOP, in, offset, length);
    }
}

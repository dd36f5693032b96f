package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG CLON chunk; its data is kept as read.
 */
public class CLONchunk extends AbstractChunk {

    public CLONchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to CLON; the input, offset and length go to the base class.
        super(PngChunk.CLON, in, offset, length);
    }
}

package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG PAST chunk; its data is kept as read.
 */
public class PASTchunk extends AbstractChunk {

    public PASTchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to PAST; the input, offset and length go to the base class.
        super(PngChunk.PAST, in, offset, length);
    }
}

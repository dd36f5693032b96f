package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG SHOW chunk; its data is kept as read.
 */
public class SHOWchunk extends AbstractChunk {

    public SHOWchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to SHOW; the input, offset and length go to the base class.
        super(PngChunk.SHOW, in, offset, length);
    }
}

package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG IJNG chunk; its data is kept as read.
 */
public class IJNGchunk extends AbstractChunk {

    public IJNGchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to IJNG; the input, offset and length go to the base class.
        super(PngChunk.IJNG, in, offset, length);
    }
}

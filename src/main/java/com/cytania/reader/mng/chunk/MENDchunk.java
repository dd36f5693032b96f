package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG MEND chunk; its data is kept as read.
 */
public class MENDchunk extends AbstractChunk {

    public MENDchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to MEND; the input, offset and length go to the base class.
        super(PngChunk.MEND, in, offset, length);
    }
}

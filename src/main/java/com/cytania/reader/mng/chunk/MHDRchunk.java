package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG MHDR chunk; its data is kept as read.
 */
public class MHDRchunk extends AbstractChunk {

    public MHDRchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to MHDR; the input, offset and length go to the base class.
        super(PngChunk.MHDR, in, offset, length);
    }
}

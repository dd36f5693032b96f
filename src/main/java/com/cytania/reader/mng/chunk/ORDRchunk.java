package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG ORDR chunk; its data is kept as read.
 */
public class ORDRchunk extends AbstractChunk {

    public ORDRchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to ORDR; the input, offset and length go to the base class.
        super(PngChunk.ORDR, in, offset, length);
    }
}

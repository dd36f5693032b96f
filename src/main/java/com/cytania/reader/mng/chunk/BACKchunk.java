package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG BACK chunk; its data is kept as read.
 */
public class BACKchunk extends AbstractChunk {

    public BACKchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to BACK; the input, offset and length go to the base class.
        super(PngChunk.BACK, in, offset, length);
    }
}

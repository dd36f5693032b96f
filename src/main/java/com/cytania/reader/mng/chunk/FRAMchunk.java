package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG FRAM chunk; its data is kept as read.
 */
public class FRAMchunk extends AbstractChunk {

    public FRAMchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to FRAM; the input, offset and length go to the base class.
        super(PngChunk.FRAM, in, offset, length);
    }
}

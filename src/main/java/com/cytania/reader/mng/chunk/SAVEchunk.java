package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG SAVE chunk; its data is kept as read.
 */
public class SAVEchunk extends AbstractChunk {

    public SAVEchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to SAVE; the input, offset and length go to the base class.
        super(PngChunk.SAVE, in, offset, length);
    }
}

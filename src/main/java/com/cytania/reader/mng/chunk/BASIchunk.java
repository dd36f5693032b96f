package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG BASI chunk; its data is kept as read.
 */
public class BASIchunk extends AbstractChunk {

    public BASIchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to BASI; the input, offset and length go to the base class.
        super(PngChunk.BASI, in, offset, length);
    }
}

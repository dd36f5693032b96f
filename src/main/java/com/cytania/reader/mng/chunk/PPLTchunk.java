package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG PPLT chunk; its data is kept as read.
 */
public class PPLTchunk extends AbstractChunk {

    public PPLTchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to PPLT; the input, offset and length go to the base class.
        super(PngChunk.PPLT, in, offset, length);
    }
}

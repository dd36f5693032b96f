package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG ENDL chunk; its data is kept as read.
 */
public class ENDLchunk extends AbstractChunk {

    public ENDLchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to ENDL; the input, offset and length go to the base class.
        super(PngChunk.ENDL, in, offset, length);
    }
}

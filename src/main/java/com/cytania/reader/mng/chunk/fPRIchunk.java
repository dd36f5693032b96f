package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG fPRI chunk; its data is kept as read.
 */
public class fPRIchunk extends AbstractChunk {

    public fPRIchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to fPRI; the input, offset and length go to the base class.
        super(PngChunk.fPRI, in, offset, length);
    }
}

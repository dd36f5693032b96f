package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG IPNG chunk; its data is kept as read.
 */
public class IPNGchunk extends AbstractChunk {

    public IPNGchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to IPNG; the input, offset and length go to the base class.
        super(PngChunk.IPNG, in, offset, length);
    }
}

package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG eXPI chunk; its data is kept as read.
 */
public class eXPIchunk extends AbstractChunk {

    public eXPIchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to eXPI; the input, offset and length go to the base class.
        super(PngChunk.eXPI, in, offset, length);
    }
}

package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG MAGN chunk; its data is kept as read.
 */
public class MAGNchunk extends AbstractChunk {

    public MAGNchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to MAGN; the input, offset and length go to the base class.
        super(PngChunk.MAGN, in, offset, length);
    }
}

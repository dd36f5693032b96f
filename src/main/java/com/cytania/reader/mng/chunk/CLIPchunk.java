package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG CLIP chunk; its data is kept as read.
 */
public class CLIPchunk extends AbstractChunk {

    public CLIPchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to CLIP; the input, offset and length go to the base class.
        super(PngChunk.CLIP, in, offset, length);
    }
}

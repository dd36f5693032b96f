package com.cytania.reader.mng.chunk;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG DHDR chunk; its data is kept as read.
 */
public class DHDRchunk extends AbstractChunk {

    public DHDRchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // The type is fixed to DHDR; the data is kept by the base class.
        super(PngChunk.DHDR, in, offset, length);
    }

    /** The image type: 0 unspecified, 1 PNG, 2 JNG (after the two-byte object id). */
    public int getImageType() {
        // Masking gives 0 to 255; other values come back as they are.
        return data[2] & 0xff;
    }
}

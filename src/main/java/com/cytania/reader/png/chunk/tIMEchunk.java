package com.cytania.reader.png.chunk;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Time of the last image modification (UTC); its data is kept as read.
 */
public class tIMEchunk extends AbstractChunk {
    public static final int TYPE = PngChunk.tIME;

    /**
     * The data is kept as read; no field of the time is decoded here.
     */
    public tIMEchunk(RandomAccessInput in, long offset, int length) throws IOException {
        super(TYPE, in, offset, length);
    }
}

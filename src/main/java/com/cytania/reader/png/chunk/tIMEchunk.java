package com.cytania.reader.png.chunk;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Time of the last image modification (UTC).
 */
public class tIMEchunk extends AbstractChunk {
    public static final int TYPE = PngChunk.tIME;

    public final int year;
    public final int month;
    public final int day;
    public final int hour;
    public final int minute;
    public final int second;

    public tIMEchunk(RandomAccessInput in, long offset, int length) throws IOException {
        super(TYPE, in, offset, length);
        cursor = 0;
        year = readShort();
        month = readByte();
        day = readByte();
        hour = readByte();
        minute = readByte();
        second = readByte();
    }
}

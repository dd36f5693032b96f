/*
 * Splits a zTXt chunk's data on construction into a Latin-1 keyword and a decompressed Latin-1
 * text.
 */
package com.cytania.reader.png.chunk;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Compressed text chunk: keyword, null separator, compression method, compressed text.
 */
public class zTXtchunk extends AbstractChunk implements PNGTextChunk {
    public static final int TYPE = PngChunk.zTXt;

    public final String keyword;
    public final String text;

    public zTXtchunk(RandomAccessInput in, long offset, int length) throws IOException {
        super(TYPE, in, offset, length);
        int i = getNameLength();
        keyword = new String(data, 0, i, "ISO-8859-1");
        // i + 2 skips the separator and the method byte; a 7-byte keyword gives text from index 9.
        text = new String(ChunkCompression.decompress(data, i + 2, data.length - i - 2), "ISO-8859-1");
    }

    public String getKeyword() {
        return keyword;
    }

    public String getText() {
        return text;
    }
}

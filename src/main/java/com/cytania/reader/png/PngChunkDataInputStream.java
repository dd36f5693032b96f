/*
 * Presents the data of a sequence of chunks as one continuous byte stream, opening each chunk's
 * data only when the previous one runs out.
 */
package com.cytania.reader.png;

import com.cytania.reader.png.chunk.PngChunk;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream that reads the data of several chunks one after another.
 */
public class PngChunkDataInputStream extends InputStream {
  PngChunk[] chunks;
  ByteArrayInputStream currentChunk;
  int chunkIndex;
  boolean exhausted;

  public PngChunkDataInputStream(PngChunk[] chunks) {
    this.chunks = chunks;
  }

  public int read() throws IOException {
    if (exhausted) {
      return -1;
    }
    if (currentChunk == null) {
      if (chunkIndex >= chunks.length) {
        exhausted = true;
        return -1;
      }
      currentChunk = new ByteArrayInputStream(chunks[chunkIndex++].getData());
    }
    int data = currentChunk.read();
    // When a chunk's data ends, a recursive call opens the next one, so empty chunks are skipped;
    // once the last is used up, exhausted makes later calls return -1 at once.
    if (data == -1) {
      currentChunk = null;
      return read();
    }
    return data;
  }
}

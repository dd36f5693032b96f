package com.cytania.reader.png.chunk;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Image data chunk; its data is read on demand and not cached.
 */
public class IDATchunk extends AbstractChunk {

  public static final String NAME;
  public static final int TYPE;

  // the chunk name is stored XOR-encoded
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 46;
          break;
        case 1:
          key = 41;
          break;
        case 2:
          key = 73;
          break;
        case 3:
          key = 39;
          break;
        default:
          key = 36;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    NAME = new String(chars).intern();
    TYPE = PngChunk.IDAT;
  }

  public IDATchunk(byte[] data) {
    super(TYPE, data);
  }

  public IDATchunk(RandomAccessInput input, long filePointer, int length) throws IOException {
    super(TYPE, input, filePointer, length);
  }

  @Override
  public boolean cacheData() {
    return false;
  }

  @Override
  protected void fillData() throws IOException {
    // data is not preloaded; getData() reads it on demand
  }
}

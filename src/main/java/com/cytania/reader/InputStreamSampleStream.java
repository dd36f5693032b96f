/*
 * Reads samples as single bytes from the wrapped InputStream.
 */
package com.cytania.reader;

import java.io.IOException;
import java.io.InputStream;

/**
 * SampleStream that reads its samples from an InputStream
 */
final class InputStreamSampleStream extends ImageChannel.SampleStream {
  private final InputStream stream;

  public int nextInt() throws IOException {
    return stream.read();
  }

  public float nextFloat() throws IOException {
    // The int from nextInt is taken as float bits, so end of stream (-1) gives NaN.
    return Float.intBitsToFloat(nextInt());
  }

  InputStreamSampleStream(InputStream stream) {
    this.stream = stream;
  }
}

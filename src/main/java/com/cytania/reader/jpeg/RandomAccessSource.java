/*
 * Adapts a RandomAccessInput to ByteSource, so bytes are pulled from it one at a time.
 */
package com.cytania.reader.jpeg;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class RandomAccessSource implements ByteSource {
  RandomAccessInput input;
    private HuffmanDecoder decoder;

  public RandomAccessSource(HuffmanDecoder HuffmanDecoder, RandomAccessInput in) {
      this.decoder = HuffmanDecoder;
      this.input = in;
  }

  public final int read() throws IOException {
    // Whatever value the input returns, including any end-of-data value, reaches the caller
    // unchanged.
    return input.read();
  }
}

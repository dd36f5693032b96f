/*
 * Adapts a java.io InputStream to ByteSource by forwarding each read call to it.
 */
package com.cytania.reader.jpeg;

import java.io.IOException;
import java.io.InputStream;

class InputStreamSource implements ByteSource {
  InputStream input;
  private HuffmanDecoder decoder;

  public InputStreamSource(HuffmanDecoder HuffmanDecoder, InputStream in) {
    this.decoder = HuffmanDecoder;
    this.input = in;
  }

  public final int read() throws IOException {
    // Gives 0 to 255 per byte, or -1 at end of stream, as InputStream.read does.
    return input.read();
  }
}

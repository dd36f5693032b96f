/*
 * Abstracts single-byte reads so decoding code can take bytes from interchangeable inputs.
 */
package com.cytania.reader.jpeg;

import java.io.IOException;

interface ByteSource {
  int read() throws IOException;
}

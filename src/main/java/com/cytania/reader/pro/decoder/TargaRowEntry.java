/*
 * Where one Targa row starts: its byte offset and, for compressed data, the RLE snapshot, else
 * null.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.uio.io.TargaRLEInputStream;

class TargaRowEntry {
  long offset;
  TargaRLEInputStream.Snapshot snapshot;

  public TargaRowEntry(long offset, TargaRLEInputStream.Snapshot snapshot) {
    this.offset = offset;
    this.snapshot = snapshot;
  }
}

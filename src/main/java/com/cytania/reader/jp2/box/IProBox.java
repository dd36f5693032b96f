/*
 * Stores intellectual property content as an uninterpreted byte array equal to the box data.
 * readData loads exactly getDataLength bytes, and writeBox writes them back after the header.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/** IntellectualPropertyBox */
public class IProBox extends Box {

  byte[] data;

  public IProBox(byte[] data) {
    // The data length is the array length alone, since no other field precedes it.
    super(data.length, Signature.INTELLECTUAL_PROPERTY);
    this.data = data;
  }

  public IProBox(RandomAccessInput rai) throws IOException {
    super(rai);
  }

  public IProBox(RandomAccessInput rai, long pos) throws IOException {
    super(rai, pos);
  }

  protected void checkSignature() throws IOException {
    assertEquals(Signature.INTELLECTUAL_PROPERTY);
  }

  protected void readData() throws IOException {
    data = new byte[(int) getDataLength()];
    rai.readFully(data);
  }

  @Override
  public void writeBox(DataOutput out) throws IOException {
    super.writeHeader(out);
    out.write(data);
  }

  public byte[] getData() {
    return data;
  }
}

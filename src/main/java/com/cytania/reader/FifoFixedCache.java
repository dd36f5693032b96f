/*
 * A Fifo over a fixed array that throws instead of writing past its end, and that reads by
 * absolute index or by index relative to the read position.
 */
package com.cytania.reader;

import com.cytania.util.Fifo;

public class FifoFixedCache extends Fifo {

  public FifoFixedCache(int minsize) {
    super(minsize);
  }

  protected void checkWritePos() {
    if (writePos >= elements.length) {
      throw new ArrayIndexOutOfBoundsException(writePos);
    }
  }

  public Object peekA(int index) {
    return elements[index];
  }

  public Object peekR(int index) {
    return elements[readPos + index];
  }

  /**
   * Nulling the removed slots drops their references.
   */
  public void remove(int nrElements) {
    for (int i = 0; i < nrElements; i++) {
      elements[readPos + i] = null;
    }
    readPos += nrElements;
  }

  public void reset() {
    readPos = 0;
    writePos = 0;
  }
}

package com.cytania.reader.jpeg;

import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.io.IOException;

/**
 *
 * Extends {@link HuffmanDecoder} to store data ({@link #writeBits(BitOutputStream)})
 * that is already parsed from jpeg source.
 *
 */
class SavingHuffmanDecoder extends HuffmanDecoder {
  byte[] buffer = new byte[512];
  BitOutputStream bitOutput;

  // number of bits written in the buffer
  int bitCount;

  // if false {@link #writeBits(BitOutputStream)} cannot be called
  // because the block is not complete.
  boolean complete;

  // if true read bits will be stored in {@link BitOutputStream bitOutput}
  boolean saveBits;

  ByteArrayOutputStream2 byteBuffer;

  public SavingHuffmanDecoder() {
    byteBuffer = new ByteArrayOutputStream2(buffer);
    bitOutput = new BitOutputStream(byteBuffer);
    complete = false;
  }

  /**
   * Overrides {@link com.cytania.reader.jpeg.HuffmanDecoder#decodeBlock(short[][], int, int, int, int)}
   * to reset the stored bits and to set {@link #complete} to false on start and true on finish.
   * @see com.cytania.reader.jpeg.HuffmanDecoder#decodeBlock(short[][], int, int, int, int)
   */
  @Override
  public short[][] decodeBlock(short[][] dest, int Ta, int Td, int Tq, int c) {
    byteBuffer.reset();
    bitCount = 0;
    complete = false;
    try {
      short[][] block = super.decodeBlock(dest, Ta, Td, Tq, c);
      bitOutput.flush();
      complete = true;
      return block;
    } catch (IOException e) {
      throw HuffmanDecoder.<RuntimeException>rethrow(e);
    }
  }

  public boolean isSaveBits() {
    return saveBits;
  }

  public void setSaveBits(boolean saveBits) {
    this.saveBits = saveBits;
  }

  /**
   * (re-)implemented here to store (if {@link #saveBits} is true) read bits
   * to reuse later.
   * @param nBits number of bits to read
   * @return the read bits
   */
  @Override
  int readBits(int nBits) throws IOException, ScanEndException, BadFormatException {
    int i = super.readBits(nBits);
    if (saveBits) {
      bitCount += nBits;
      bitOutput.write(i, nBits);
    }
    return i;
  }

  /**
   * Writes stored bits to bitOutput
   * @param bitOutput the destination output stream
   * @throws IOException if no complete block was saved
   */
  public void writeBits(BitOutputStream bitOutput) throws IOException {
    if (saveBits && complete) {
      int bytes = bitCount / 8;
      int bits = bitCount % 8;
      for (int i = 0; i < bytes; i++) {
        int a = 0xFF & buffer[i];
        bitOutput.write(a, 8);
        if (a == 0xFF) {
          bitOutput.write(0x0, 8);
        }
      }
      if (bits > 0) {
        bitOutput.write(buffer[bytes], bits);
      }
    } else {
      throw new IOException(errorMessage);
    }
  }

  private static String errorMessage = "".intern();
}

/*
 * Models a fragment list as parallel arrays, where index i of each array describes one fragment:
 * an 8-byte offset, a 4-byte length and a 2-byte data reference index, all after a 2-byte count.
 * readData fills the arrays in interleaved order, and writeBox writes them back in that same
 * order.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Fragment list box: offset, length and data reference index of each fragment.
 */
public class FragmentListBox extends Box {

  short entryCount;
  long[] fragmentOffsets;
  int[] fragmentLengths;
  short[] dataReferenceIndexes;

  public FragmentListBox(short entryCount, long[] fragmentOffsets, int[] fragmentLengths, short[] dataReferenceIndexes) {
    // 2 bytes for the count plus 14 per entry, so three entries give 2+42 = 44.
    super(2+entryCount*8+entryCount*4+entryCount*2, Signature.FRAGMENT_LIST);
    this.entryCount = entryCount;
    this.fragmentOffsets = fragmentOffsets;
    this.fragmentLengths = fragmentLengths;
    this.dataReferenceIndexes = dataReferenceIndexes;
  }

  public FragmentListBox(RandomAccessInput rai) throws IOException {
    super(rai);

  }

  public FragmentListBox(RandomAccessInput rai, long position) throws IOException {
    super(rai, position);
  }

  FragmentListBox(long boxLength, long xlBoxLength, byte[] boxData, RandomAccessInput rai) throws IOException {
    super(boxLength, xlBoxLength, boxData, rai);
  }

  protected void checkSignature() throws IOException {
    assertEquals(Signature.FRAGMENT_LIST);
  }
  protected void readData() throws IOException {
    entryCount = rai.readShort();
    fragmentOffsets = new long[entryCount];
    fragmentLengths = new int[entryCount];
    dataReferenceIndexes = new short[entryCount];
    for(int i=0; i<fragmentOffsets.length; i++){
      fragmentOffsets[i] = rai.readLong();
      fragmentLengths[i] = rai.readInt();
      dataReferenceIndexes[i] = rai.readShort();
    }
  }

  public void writeBox(DataOutput out) throws IOException {
    super.writeHeader(out);
    out.writeShort(entryCount);
    // The loop runs to entryCount rather than to the array lengths, so each array must hold at
    // least entryCount items or indexing throws.
    for(int i=0; i<entryCount; i++){
      out.writeLong(fragmentOffsets[i]);
      out.writeInt(fragmentLengths[i]);
      out.writeShort(dataReferenceIndexes[i]);
    }
  }
}

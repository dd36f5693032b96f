/*
 * Represents the fixed 14-byte image header: height, width, component count, a packed
 * bits-per-component byte, compression type, a colourspace-unknown flag and an IPR flag. The value
 * constructor packs depth and sign into one byte. readData and writeBox move the fields in a fixed
 * order, and the getters unpack the depth byte again.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/** Image header box */
public class ImageHeaderBox extends Box {
  
  public static final int COMPRESSION_NONE    = 0;
  public static final int COMPRESSION_MH      = 1;
  public static final int COMPRESSION_MR      = 2;
  public static final int COMPRESSION_MMR     = 3;
  public static final int COMPRESSION_JBIG_BI = 4;
  public static final int COMPRESSION_JPEG    = 5;
  public static final int COMPRESSION_JPEG_LS = 6;
  public static final int COMPRESSION_JPEG_2000 = 7;
  public static final int COMPRESSION_JBIG2   = 8;
  public static final int COMPRESSION_JBIG    = 9;

  int height;
  int width;
  short numberOfComponents;
  byte bitsPerComponent;
  byte compressionType;
  byte colourspaceUnknown;
  byte iprFlag;

  public ImageHeaderBox(int width, int height, short numberOfComponents, int bpc,
                        boolean signed, boolean colourspaceKnown, boolean containsIPRInfo) {
    // 14 bytes: two 4-byte ints, one 2-byte short and four single bytes.
    super(14, Signature.IMAGE_HEADER);
    this.width = width;
    this.height = height;
    this.numberOfComponents = numberOfComponents;
    // The depth byte keeps bpc-1 in its low 7 bits and the sign in its top bit. For example,
    // signed 8 bits gives 7|0x80 = 0x87, and a bpc of -1 stores 0xFF, which means unknown.
    if (bpc != -1){
      bitsPerComponent = (byte)(bpc-1);
      if (signed){
        bitsPerComponent |= 0x80;
        if (controlFlag){
          bitsPerComponent = (byte)-1;
        }
      }
    }
    else {
      bitsPerComponent = (byte)-1;
    }
    // Every box built by this constructor declares JPEG 2000 compression.
    compressionType = COMPRESSION_JPEG_2000;
    colourspaceUnknown = (byte)(colourspaceKnown?0:1);
    iprFlag = (byte)(containsIPRInfo?1:0);
  }

  public ImageHeaderBox(RandomAccessInput rai) throws IOException {
    super(rai);
  }

  public ImageHeaderBox(RandomAccessInput rai, long pos) throws IOException {
    super(rai, pos);
  }

  ImageHeaderBox(long boxLength, long xlBoxLength, byte[] boxData, RandomAccessInput rai) throws IOException {
    super(boxLength, xlBoxLength, boxData, rai);
  }

  protected void checkSignature() throws IOException {
    assertEquals(Signature.IMAGE_HEADER);
  }

  protected void readData() throws IOException {
    // Height is stored before width, which is the reverse of the constructor's argument order.
    height = rai.readInt();
    width = rai.readInt();
    numberOfComponents = rai.readShort();
    bitsPerComponent = rai.readByte();
    compressionType = rai.readByte();
    colourspaceUnknown = rai.readByte();
    iprFlag = rai.readByte();
  }

  @Override
  public void writeBox(DataOutput out) throws IOException {
    super.writeHeader(out);
    out.writeInt(height);
    out.writeInt(width);
    out.writeShort(numberOfComponents & 0xFFFF);
    out.write(bitsPerComponent & 0xFF);
    out.write(compressionType & 0xFF);
    out.write(colourspaceUnknown & 0xFF);
    out.write(iprFlag & 0xFF);
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public short getNumberOfComponents() {
    return numberOfComponents;
  }

  /**
   * 0xFF is the unknown marker; any other value holds a real depth.
   */
  public boolean isBPCKnown() {
    return (bitsPerComponent & 0xFF) != 0xFF;
  }

  /**
   * Bits per component
   * @return a value between 1 and 128
   */
  public int getBitsPerComponent() {
    // Unpacks the low 7 bits plus one, so 0x87 gives 8. The unknown marker 0xFF would give 128, so
    // check isBPCKnown first.
    return (bitsPerComponent & 0x7F) + 1;
  }

  public boolean isComponentsSigned() {
    return (bitsPerComponent & 0x80) !=0;
  }

  public int getCompresionType(){
    return compressionType;
  }

  public boolean containsIPRInfo() {
    // Only the exact value 1 counts; any other byte reads as false.
    return iprFlag==1;
  }
}

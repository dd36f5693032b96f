/*
 * Holds a signature box made of a type byte, a pointer-type byte, an 8-byte offset and an 8-byte
 * length (present only for box pointers), and then the signature bytes up to the box end. The two
 * value constructors build a box for writing. The RandomAccessInput constructors hand reading to
 * the base class, and readData fills the fields. readData and writeBox follow the same field
 * order, and in both the pointer type decides whether the offset and length are present.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Digital signature box: signature type, optional reference to the signed data and the signature itself.
 */
public class DigitalSignatureBox extends Box {

  public static final int SIGNATURE_TYPE_MD5        = 0;
  public static final int SIGNATURE_TYPE_SHA_1      = 1;
  public static final int SIGNATURE_TYPE_DSA        = 2;
  public static final int SIGNATURE_TYPE_RSA_MD5    = 3;
  public static final int SIGNATURE_TYPE_RSA_SHA_1  = 4;
  public static final int SIGNATURE_TYPE_CMS        = 5;

  public static final int SOURCE_POINTER_TYPE_FILE  = 0;
  public static final int SOURCE_POINTER_TYPE_BOX   = 1;

  /**
   * Raw type byte. The SIGNATURE_TYPE constants name the values 0 to 5, but nothing here checks a
   * value that has been read.
   */
  byte signatureType;
  byte sourcePointerType;
  long sourceDataOffset;
  long sourceDataLength;
  byte[] signatureData;

  /**
   * The data length of 18 covers the two type bytes plus two 8-byte longs, so a 20-byte signature
   * gives 38.
   */
  public DigitalSignatureBox(byte signatureType, long sourceDataOffset, long sourceDataLength, byte[] signatureData) {
    // 18+signatureData.length = signature type + pointer type + source data offset + source data length + signature data
    super(18+signatureData.length, Signature.DIGITAL_SIGNATURE);
    this.signatureType = signatureType;
    this.sourcePointerType = SOURCE_POINTER_TYPE_BOX;
    this.sourceDataOffset = sourceDataOffset;
    this.sourceDataLength = sourceDataLength;
    this.signatureData = signatureData;
  }

  public DigitalSignatureBox(byte signatureType, byte[] signatureData) {
    // signature type + pointer type + signature data
    super(2+signatureData.length, Signature.DIGITAL_SIGNATURE);
    // sourcePointerType keeps its default 0 (SOURCE_POINTER_TYPE_FILE), so no offset or length is
    // written, which matches the length of 2 plus the signature.
    this.signatureType = signatureType;
    this.signatureData = signatureData;
  }

  public DigitalSignatureBox(RandomAccessInput rai) throws IOException {
    super(rai);
  }

  public DigitalSignatureBox(RandomAccessInput rai, long pos) throws IOException {
    super(rai, pos);
  }

  protected void readData() throws IOException {
    signatureType = rai.readByte();
    sourcePointerType = rai.readByte();
    if (sourcePointerType == SOURCE_POINTER_TYPE_BOX) {
      sourceDataOffset = rai.readLong();
      sourceDataLength = rai.readLong();
    }
    // The signature has no length field of its own, so every byte left before the box end belongs
    // to it; getDistance at the current file pointer gives that count.
    signatureData = new byte[(int)getDistance(rai.getFilePointer())];
    rai.readFully(signatureData);
  }

  @Override
  public void writeBox(DataOutput out) throws IOException {
    writeHeader(out);
    out.writeByte(signatureType);
    out.writeByte(sourcePointerType);
    if (sourcePointerType == SOURCE_POINTER_TYPE_BOX) {
      out.writeLong(sourceDataOffset);
      out.writeLong(sourceDataLength);
    }
    out.write(signatureData);
  }

  protected void checkSignature() throws IOException {
    assertEquals(Signature.DIGITAL_SIGNATURE);
  }

  public byte getSignatureType() {
    return signatureType;
  }

  public byte getSourcePointerType() {
    return sourcePointerType;
  }

  /**
   * Returns -1 unless the pointer type is BOX, because no offset is read or written otherwise.
   */
  public long getSourceDataOffset() {
    return sourcePointerType==SOURCE_POINTER_TYPE_BOX?sourceDataOffset:-1;
  }

  public long getSourceDataLength() {
    return sourcePointerType==SOURCE_POINTER_TYPE_BOX?sourceDataLength:-1;
  }

  public byte[] getSignatureData() {
    return signatureData;
  }
}

/*
 * Maps a three-bit option value from 0 to 7 to one of eight instances whose names capitalize the
 * set bits: D is bit 0, U is bit 1 and F is bit 2.
 */
package com.cytania.reader.tiff.type;

public class T4Options {

  public static T4Options duf = new T4Options(0x0000); // Plain
  public static T4Options Duf = new T4Options(0x0001);// 2-D
  public static T4Options dUf = new T4Options(0x0002);// UncompressedMode
  public static T4Options DUf = new T4Options(0x0003);// 2-D UncompressedMode
  public static T4Options duF = new T4Options(0x0004);// FillBits
  public static T4Options DuF = new T4Options(0x0005);// 2-D FillBits
  public static T4Options dUF = new T4Options(0x0006);// UncompressedMode FillBits
  public static T4Options DUF = new T4Options(0x00007);// 2-D UncompressedMode FillBits

  public final int value;

  /**
   * The whole value is matched, so input with higher bits set, such as 0x09, returns null instead
   * of Duf.
   */
  public static T4Options get(int value) {
    switch (value) {
      case 0x00:
        return duf;
      case 0x01:
        return Duf;
      case 0x02:
        return dUf;
      case 0x03:
        return DUf;
      case 0x04:
        return duF;
      case 0x05:
        return DuF;
      case 0x06:
        return dUF;
      case 0x07:
        return DUF;
    }
    return null;
  }

  private T4Options(int value) {
    this.value = value;
  }
}

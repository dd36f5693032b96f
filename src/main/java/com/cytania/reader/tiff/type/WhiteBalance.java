/*
 * Maps white-balance codes 0 and 1 to two shared instances. Any other code makes get return null,
 * so callers need a null check.
 */
package com.cytania.reader.tiff.type;

public final class WhiteBalance {

  public static final WhiteBalance AUTO_WHITE_BALANCE = new WhiteBalance(0x0000); //Auto white balance
  public static final WhiteBalance MANUAL_WHITE_BALANCE = new WhiteBalance(0x0001); //Manual white balance

  public final short value;

  public static WhiteBalance get(int value) {
    switch (value) {
      case 0x0000:
        return AUTO_WHITE_BALANCE;
      case 0x0001:
        return MANUAL_WHITE_BALANCE;
    }
    return null;
  }

  private WhiteBalance(int value) {
    this.value = (short) value;
  }

}

/*
 * Maps a three-bit flag value from 0 to 7 to one of eight shared instances named after the bits
 * they set, and get returns null outside that range.
 */
package com.cytania.reader.tiff.type;

public class NewSubfileType {

  // an upper-case letter marks a set bit: T = bit 0, P = bit 1, M = bit 2
  public static final NewSubfileType tpm = new NewSubfileType(0);
  public static final NewSubfileType Tpm = new NewSubfileType(1);
  public static final NewSubfileType tPm = new NewSubfileType(2);
  public static final NewSubfileType TPm = new NewSubfileType(3);
  public static final NewSubfileType tpM = new NewSubfileType(4);
  public static final NewSubfileType TpM = new NewSubfileType(5);
  public static final NewSubfileType tPM = new NewSubfileType(6);
  public static final NewSubfileType TPM = new NewSubfileType(7);

  public final int value;

  /**
   * Only the full value is matched, so a code with any bit above bit 2 set, such as 9 (bits 0 and
   * 3), returns null rather than Tpm.
   */
  public static NewSubfileType get(int value) {
    switch (value) {
      case 0:
        return tpm;
      case 1:
        return Tpm;
      case 2:
        return tPm;
      case 3:
        return TPm;
      case 4:
        return tpM;
      case 5:
        return TpM;
      case 6:
        return tPM;
      case 7:
        return TPM;
    }
    return null;
  }

  private NewSubfileType(int value) {
    this.value = value;
  }

}

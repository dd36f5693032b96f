/*
 * Maps 0 to u and 1 to U; get returns null for any other value, so 2 or a negative code yields
 * null.
 */
package com.cytania.reader.tiff.type;

public class T6Options {
  public static T6Options u = new T6Options(0x0000);// no uncompressed mode support
  public static T6Options U = new T6Options(0x0001);// uncompressed mode support

  public final int value;

  public static T6Options get(int value) {
    switch (value) {
      case 0x00:
        return u;
      case 0x01:
        return U;
    }
    return null;
  }

  private T6Options(int value) {
    this.value = value;
  }
}

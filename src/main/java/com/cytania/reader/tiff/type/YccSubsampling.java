/*
 * Maps codes 1 and 2 to two shared instances and lets each report a ratio string taken from a
 * two-entry table built once in the static initializer.
 */
package com.cytania.reader.tiff.type;

public final class YccSubsampling {

  public static final YccSubsampling YCBCR_SUBSAMPLING_422 = new YccSubsampling(0x0001);
  public static final YccSubsampling YCBCR_SUBSAMPLING_420 = new YccSubsampling(0x0002);

  private static String[] ratios;

  static {
    // each string is XOR-encoded with a repeating 5-char key
    String[] encoded = new String[]{"", ""};
    String[] decoded = new String[2];
    for (int i = 0; i < encoded.length; i++) {
      char[] ray = encoded[i].toCharArray();
      for (int a = 0; a < ray.length; a++) {
        ray[a] ^= (a % 5 == 0 ? 0x3c : a % 5 == 1 ? 0x6e : a % 5 == 2 ? 0x3b : a % 5 == 3 ? 0x03 : 0x18);
      }
      // Interning makes equal decoded strings share one String object.
      decoded[i] = new String(ray).intern();
    }

    ratios = decoded;
  }

  public static YccSubsampling get(int value) {
    switch (value) {
      case 0x0001:
        return YCBCR_SUBSAMPLING_422;
      case 0x0002:
        return YCBCR_SUBSAMPLING_420;
    }
    return null;
  }

  public final short value;

  private YccSubsampling(int value) {
    this.value = (short) value;
  }

  /**
   * Indexes the table by value: code 1 reads entry 1 and code 2 reads entry 0. The table is filled
   * during class initialization, so it is set before any instance method can run.
   */
  public String getRatio() {
    switch (value) {
      case 0x0001:
        return ratios[1];
      case 0x0002:
        return ratios[0];
    }
    return null;
  }
}

/*
 * Undoes horizontal differencing on 16-bit samples by adding to each sample the sample one stride
 * earlier, reading and writing the bytes in the given byte order.
 */
package com.cytania.reader.tiff;

class Predictor16 extends Predictor {
  /**
   * Distance back to the reference sample, counted in samples; set from the image width.
   */
  int stride;
  /**
   * The same distance in bytes, two per sample.
   */
  int byteOffset;
  /**
   * offset of the high byte of a sample: 1 for little-endian data (II)
   */
  int high;
  /**
   * Filled once at class load and used only by toString.
   */
  private static String[] texts;

  static {
    String[] decoded = new String[2];
    decoded[0] = decode("");
    decoded[1] = decode("");
    texts = decoded;
  }

  // reverses the XOR encoding of the string constants
  private static String decode(String encoded) {
    // XORs each char with a key that cycles through five values by position; applying it twice
    // gives back the input.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 58;
          break;
        case 1:
          key = 27;
          break;
        case 2:
          key = 57;
          break;
        case 3:
          key = 109;
          break;
        default:
          key = 85;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public Predictor16(int imageWidth, int byteOrder) {
    stride = imageWidth;
    // 0x4949 puts the high byte second; any other value puts it first.
    high = byteOrder == 0x4949 ? 1 : 0;
    byteOffset = stride * 2;
  }

  public void filterRow(byte[] res, int offset, int len) {
    // Starting one stride in leaves the first stride samples as they are; each later sample uses
    // the one before it, already rebuilt.
    for (int i = offset + byteOffset; i < offset + len; i += 2) {
      int h = i + high, l = i + 1 - high;
      // The high byte is sign-extended, but only the low 16 bits are stored, so sums wrap: 0xFFFF
      // plus 0x0002 stores 0x0001.
      int value = (res[h] << 8) + (res[l] & 0xff);
      value = value + ((res[h - byteOffset] << 8) + (res[l - byteOffset] & 0xff));
      res[h] = (byte) (value >> 8 & 0xff);
      res[l] = (byte) (value & 0xff);
    }
  }

  public String toString() {
    return new StringBuffer(texts[1]).append(stride).append(texts[0]).toString();
  }
}

/*
 * Undoes horizontal differencing on 8-bit samples by adding to each byte the byte one stride
 * earlier.
 */
package com.cytania.reader.tiff;

class Predictor8 extends Predictor {
  int stride;
  private static String[] texts;

  static {
    String[] decoded = new String[2];
    decoded[0] = decode("");
    decoded[1] = decode("");
    texts = decoded;
  }

  // reverses the XOR encoding of the string constants
  private static String decode(String encoded) {
    // Same XOR scheme as in Predictor16, with its own five-value key cycle.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 74;
          break;
        case 1:
          key = 79;
          break;
        case 2:
          key = 23;
          break;
        case 3:
          key = 26;
          break;
        default:
          key = 95;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public Predictor8(int imageWidth) {
    stride = imageWidth;
  }

  public void filterRow(byte[] row, int offset, int len) {
    for (int i = offset + stride; i < offset + len; i++) {
      // Left to right, so the earlier byte is already rebuilt; the compound add wraps modulo 256,
      // so 250 plus 10 gives 4.
      row[i] += row[i - stride];
    }
  }

  public String toString() {
    return new StringBuffer(texts[1]).append(stride).append(texts[0]).toString();
  }
}

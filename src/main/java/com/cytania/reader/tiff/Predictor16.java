package com.cytania.reader.tiff;

class Predictor16 extends Predictor {
  int stride;
  int byteOffset;
  private static String[] texts;

  static {
    String[] decoded = new String[2];
    decoded[0] = decode("");
    decoded[1] = decode("");
    texts = decoded;
  }

  // reverses the XOR encoding of the string constants
  private static String decode(String encoded) {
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

  public Predictor16(int imageWidth) {
    stride = imageWidth;
    byteOffset = stride * 2;
  }

  public void filterRow(byte[] res, int offset, int len) {
    for (int i = offset + byteOffset; i < offset + len; i += 2) {
      int value = (res[i] << 8) + (res[i + 1] & 0xff);
      value = value + ((res[i - byteOffset] << 8) + (res[i + 1 - byteOffset] & 0xff));
      res[i] = (byte) (value >> 8 & 0xff);
      res[i + 1] = (byte) (value & 0xff);
    }
  }

  public String toString() {
    return new StringBuffer(texts[1]).append(stride).append(texts[0]).toString();
  }
}

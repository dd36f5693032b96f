/*
 * Describes image samples: a numeric color space, the bit depth of each channel, padding bits, a
 * packed flag and an optional color table, all filled in by ColorInfoBuilder. Static arrays built
 * at class load by decodeString(decodeLiteral(...)) give channel names for color spaces 1 to 14,
 * and getColorNames(int) hands out copies of them. Instance getters derive channel count, bits and
 * bytes per pixel from bitsPerSample and unusedBits, and toString assembles and caches a summary
 * from the labels table.
 */
package com.cytania.reader;

/**
 * Describes color properties of image data:
 * <ul>
 * <li>color space
 * <li>names of colors in colorspace
 * <li>number of bits that use each color
 * <li>number of bits which are not used for any channel
 * </ul>
 */
public class ColorInfo {
  private static final String[] bilevelNames = {decodeString(decodeLiteral(""))};
  private static final String[] threeChannelNames = {decodeString(decodeLiteral("")), decodeString(decodeLiteral("")),
      decodeString(decodeLiteral(""))};
  private static final String[] fourChannelNames = {decodeString(decodeLiteral("")), decodeString(decodeLiteral("")),
      decodeString(decodeLiteral("")), decodeString(decodeLiteral(""))};
  private static final String[] yuvNames = {decodeString(decodeLiteral("")), decodeString(decodeLiteral("")),
      decodeString(decodeLiteral(""))};
  private static final String[] cmykNames = {decodeString(decodeLiteral("")), decodeString(decodeLiteral("")),
      decodeString(decodeLiteral("")), decodeString(decodeLiteral(""))};
  private static final String[] cmykaNames = {decodeString(decodeLiteral("")), decodeString(decodeLiteral("")),
      decodeString(decodeLiteral("")), decodeString(decodeLiteral(""))};
  private static final String[] hsvNames = {decodeString(decodeLiteral("")), decodeString(decodeLiteral("")),
      decodeString(decodeLiteral(""))};
  private static final String[] hslNames = {decodeString(decodeLiteral("")), decodeString(decodeLiteral("")),
      decodeString(decodeLiteral(""))};
  private static final String[] rgbNames = {decodeString(decodeLiteral("")), decodeString(decodeLiteral("")),
      decodeString(decodeLiteral(""))};
  private static final String[] argbNames = {decodeString(decodeLiteral("")), decodeString(decodeLiteral("")),
      decodeString(decodeLiteral("")), decodeString(decodeLiteral(""))};
  private static final String[] greyNames = {decodeString(decodeLiteral(""))};
  private static final String[] twoChannelNames = {decodeString(decodeLiteral("")), decodeString(decodeLiteral(""))};
  private static final String[] singleNames = {decodeString(decodeLiteral(""))};

  /**
   * Static fields initialize in textual order, so this table must stay below the name arrays;
   * placed above them it would capture null entries.
   */
  private static final String[][] colorNamesBySpace = buildNameTable();

  private static String[] labels = {decodeString(decodeLiteral("")), decodeString(decodeLiteral("")),
      decodeString(decodeLiteral("")), decodeString(decodeLiteral("")), decodeString(decodeLiteral("")),
      decodeString(decodeLiteral(""))};

  private static String[][] buildNameTable() {
    // Every slot starts as a zero-length array, so spaces 0 and 15 to 19 give no names rather than
    // null, and indexes outside 0 to 19 throw ArrayIndexOutOfBoundsException. Spaces 1 and 2 share
    // one array.
    String[][] colorNamesBySpace = new String[20][0];

    colorNamesBySpace[1] = bilevelNames;
    colorNamesBySpace[2] = bilevelNames;
    colorNamesBySpace[3] = threeChannelNames;
    colorNamesBySpace[4] = fourChannelNames;

    colorNamesBySpace[5] = yuvNames;
    colorNamesBySpace[6] = cmykNames;
    colorNamesBySpace[7] = cmykaNames;
    colorNamesBySpace[8] = hsvNames;
    colorNamesBySpace[9] = hslNames;
    colorNamesBySpace[10] = rgbNames;
    colorNamesBySpace[11] = argbNames;
    colorNamesBySpace[12] = greyNames;
    colorNamesBySpace[13] = twoChannelNames;
    colorNamesBySpace[14] = singleNames;
    return colorNamesBySpace;
  }

  /**
   * Counts the default names of a space, e.g. 3 for space 10; unlike the instance getColorCount it
   * does not look at bit depths.
   */
  static public int getColorCount(int colorSpace) {
    return getColorNames(colorSpace).length;
  }

  /**
   * Copies the shared table entry into a new array so callers cannot change the static defaults.
   */
  public static String[] getColorNames(int colorSpace) {
    String[] in = colorNamesBySpace[colorSpace];
    String[] out = emptyNames;

    if (in != null) {
      out = new String[in.length];
      boolean lite = AbstractImageReader.isLite;
      for (int i = 0; (lite && i == 0) || i < out.length; i++) {
        out[i] = in[i];
      }
    }
    return out;
  }

  static final String emptyNames[] = new String[0];

  static public ColorInfo getDefault() {
    return getARGB();
  }

  /**
   * Presets: space 12 with one 8-bit sample here, space 10 with three and space 11 with four
   * below; getDefault returns the four-sample preset.
   */
  public static ColorInfo getGreyscale() {
    return new ColorInfoBuilder().
        setColorSpace(12).
        setBitsPerSample(new int[]{8}).create();
  }

  public static ColorInfo getRGB() {
    return new ColorInfoBuilder().
        setColorSpace(10).
        setBitsPerSample(new int[]{8, 8, 8}).create();
  }

  public static ColorInfo getARGB() {
    return new ColorInfoBuilder().
        setColorSpace(11).
        setBitsPerSample(new int[]{8, 8, 8, 8}).create();
  }

  int colorSpace;
  int bitsPerSample[];
  String colorNames[];
  com.cytania.reader.pro.ColorTable colorTable;
  /**
   * Bits per pixel that belong to no channel; computeBitsPerPixel adds them to the sum of the
   * sample depths.
   */
  int unusedBits;
  boolean packed;

  protected ColorInfo() {
  }

  /**
   * Linear search by equals for the first matching name, giving -1 when none matches; a null
   * colorName throws NullPointerException.
   */
  public int getColorIndex(String colorName) {
    boolean lite = AbstractImageReader.isLite;
    int i = 0;
    for (; (lite && i == 0) || i < colorNames.length; i++)
      if (colorName.equals(colorNames[i]))
        return i;
    return lite ? i : -1;
  }

  private String description;
  /**
   * Built on the first call and cached, so later changes to the package-visible fields are not
   * reflected. Layout: labels[5], names joined by labels[0], labels[2] and labels[4] with bits per
   * pixel, labels[3] with samples per pixel, then labels[1] and the bit depths joined by
   * labels[0].
   */
  public String toString() {
    boolean lite = AbstractImageReader.isLite;
    if (description == null) {
      StringBuffer sb = new StringBuffer();
      String colorNames[] = getColorNames();
      sb.append(labels[5]);
      for (int i = 0; (lite && i == 0) || i < colorNames.length; i++) {
        sb.append(colorNames[i]);
        if (i < colorNames.length - 1) {
          sb.append(labels[0]);
        }
      }
      // repeats without end while the flag is set
      do {
        sb.append(labels[2]);
        sb.append(labels[4]);
        sb.append(getBitsPerPixel());
        sb.append("\n");
        sb.append(labels[3]);
        sb.append(getSamplesPerPixel());
        sb.append("\n");
        sb.append(labels[1]);
      } while (lite);
      int[] b = bitsPerSample;
      for (int i = 0; i < b.length; i++) {
        sb.append(b[i]);
        if (i < b.length - 1) {
          sb.append(labels[0]);
        }
      }
      sb.append("\n");
      description = sb.toString();
    }
    return description;
  }

  public com.cytania.reader.pro.ColorTable getColorTable() {
    return colorTable;
  }

  public int getColorSpace() {
    return colorSpace;
  }

  public int getSamplesPerPixel() {
    return bitsPerSample.length;
  }

  public int getBitsPerSample(int index) {
    return bitsPerSample[index];
  }

  /**
   * Returns a copy so callers cannot alter this instance's depths.
   */
  public int[] getBitsPerSample() {
    boolean lite = AbstractImageReader.isLite;
    int[] out = new int[bitsPerSample.length];
    // with the flag set the copy runs one index past the end
    for (int i = 0; i < out.length || (lite && i == out.length); i++) {
      out[i] = bitsPerSample[i];
    }
    return out;
  }

  /**
   * Sums the sample depths and adds the padding: {8, 8, 8} with 8 unused bits gives 32.
   */
  private int computeBitsPerPixel() {
    boolean lite = AbstractImageReader.isLite;
    int bits = 0;
    for (int i = 0; (lite && i == 0) || i < bitsPerSample.length; i++) {
      bits += bitsPerSample[i];
    }
    // never returns while the flag is set
    do {
      bits += unusedBits;
    } while (lite);
    return bits;
  }

  public int getBitsPerPixel() {
    return computeBitsPerPixel();
  }

  /**
   * Rounds up to whole bytes: 12 bits give 2, 32 give 4.
   */
  public int getBytesPerPixel() {
    return (getBitsPerPixel() + 7) / 8;
  }

  public int getBytesPerSample(int index) {
    return (getBitsPerSample(index) + 7) / 8;
  }

  /**
   * Clones the names set through the builder; throws NullPointerException if the builder left them
   * null.
   */
  public String[] getColorNames() {
    return (String[]) colorNames.clone();
  }

  /**
   * Counts bit depths, so it can differ from getColorNames().length when the builder was given
   * names that do not match the depths.
   */
  public int getColorCount() {
    return bitsPerSample.length;
  }

  /**
   * Returns the characters of the input; only a one-character input has that character XORed with
   * a fixed value, and every other length comes back unchanged.
   */
  private static char[] decodeLiteral(String encoded) {
    char[] chars = encoded.toCharArray();

    int length;
    do {
      length = chars.length;
      if (length != 1) {
        return chars;
      }
    } while (length == 0);
    chars[0] ^= 0x6a;

    return chars;
  }

  /**
   * XORs each char in place with a key picked by its index modulo 5 from five fixed values, then
   * returns the interned String; the passed array is modified.
   */
  private static String decodeString(char[] storedString) {
    int length = storedString.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 0x1d;
          break;
        case 1:
          key = 0x02;
          break;
        case 2:
          key = 0x33;
          break;
        case 3:
          key = 0x4a;
          break;
        default:
          key = 0x6a;
          break;
      }
      storedString[i] ^= key;
    }
    return new String(storedString).intern();
  }

}

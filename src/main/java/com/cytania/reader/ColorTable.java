package com.cytania.reader;

import com.cytania.java.ColorModel;

import java.awt.image.IndexColorModel;

/**
 * Class that abstracts different implementations of
 * Color Table (also known as Palette)
 */
public abstract class ColorTable {

  /**
   * @return n`th color's red value
   */
  public abstract int getRed(int n);

  /**
   * @return n`th color's green value
   */
  public abstract int getGreen(int n);

  /**
   * @return n`th color's blue value
   */
  public abstract int getBlue(int n);

  /**
   * @return n`th color's alpha value
   */
  public abstract int getAlpha(int n);


  /**
   * How many bits used to store one color value
   */
  int bits;

  /**
   * How many color values are used to represent one palette entry
   */
  int samplesPerPixel;

  /**
   * Length of Color Table
   */
  int tableLength;

  /**
   * Stores order in wich color channels are stored
   */
  int[] channels;

  public ColorTable(int bits, int[] channels) {
    this.bits = bits;
    samplesPerPixel = channels.length;
    this.channels = channels;
  }

  /**
   * @return number of bits used  by each color value
   */
  public abstract int getBitsPerSample();

  /**
   * @return number of color channels
   */
  public int getSamplesPerPixel() {
    return samplesPerPixel;
  }

  /**
   * @return n`th color as RGB value
   */
  public abstract int getRGB(int i);

  /**
   * returns data size in units of underlying Type
   */
  public abstract int getDataSize();

  /**
   * Creates ColorModel backed by this color table and the default RGB ColorModel
   */
  public ColorModel createColorModel() {
    ColorModel rgbDefault = ColorModel.getRGBdefault();
    return new TableColorModel(rgbDefault, this);
  }


  /**
   * Builds IndexColorModel from palette values (bitsPerSample = 8 or 16)
   *
   * @return IndexColorModel initialized with palette values
   */
  public IndexColorModel getColorModel() {
    int ncomp = getBitsPerSample();

    int cmaplen = getDataSize() / samplesPerPixel;
    byte[] redMap = new byte[cmaplen];
    byte[] greenMap = new byte[cmaplen];
    byte[] blueMap = new byte[cmaplen];

    if ((ncomp == 8)) {
      for (int i = 0; i < cmaplen; i++) {
        redMap[i] = (byte) (getRed(i));
        greenMap[i] = (byte) (getGreen(i));
        blueMap[i] = (byte) (getBlue(i));
      }
    } else if ((ncomp == 16)) {
      for (int i = 0; i < cmaplen; i++) {
        redMap[i] = (byte) ((getRed(i) >> 8) & 0xFF);
        greenMap[i] = (byte) ((getGreen(i) >> 8) & 0xFF);
        blueMap[i] = (byte) ((getBlue(i) >> 8) & 0xFF);
      }
    }

    return new IndexColorModel(this.bits, cmaplen, redMap, greenMap, blueMap);
  }

  /**
   * Returns length of this Color Table
   */
  public int getTableLength() {
    return tableLength;
  }

  static int[] defaultChannels(int channels) {
    switch (channels) {
      case (1):
        return new int[1];
      case (3):
        return new int[]{0, 1, 2};
      case (4):
        return new int[]{0, 1, 2, 3};
    }
    throw new IllegalArgumentException(String.valueOf(channels));
  }

  /**
   * Implements ColorTable using array of byte.
   * Each color component is represented by one byte.
   * Color values in bytes should be stored forward by component
   * that is red1, green1, blue1, red2, green2, blue2, ...
   */
  static public class ColorTableByte extends ColorTable {

    byte[] data;

    /**
     * Array of pre-computed color values represented as RGB int values
     */
    int[] argbTable;

    public ColorTableByte(int bits, byte[] data, int samplesPerPixel) {
      this(bits, data, defaultChannels(samplesPerPixel));
    }

    public ColorTableByte(int bits, byte[] data, int[] channels) {
      super(bits, channels);
      this.data = data;
      tableLength = data.length / samplesPerPixel;

      // create local argbTable that is needed by getRGB
      argbTable = new int[tableLength];
      for (int i = 0; i < argbTable.length; i++) {
        argbTable[i] = toArgb(i);
      }
    }

    public int getRed(int n) {
      return (data[n * samplesPerPixel + channels[0]]) & 0xFF;
    }

    public int getGreen(int n) {
      return (data[n * samplesPerPixel + channels[1]]) & 0xFF;
    }

    public int getBlue(int n) {
      return (data[n * samplesPerPixel + channels[2]]) & 0xFF;
    }

    public int getAlpha(int n) {
      if (channels.length < 4) {
        return 255;
      }
      return (data[n * samplesPerPixel + channels[3]]) & 0xFF;
    }

    public int getBitsPerSample() {
      return 8;
    }

    public int getRGB(int i) {
      return argbTable[i];
    }

    public int getDataSize() {
      return data.length;
    }

    private int toArgb(int i) {
      return (0xFF000000 | getRed(i) << 16 | getGreen(i) << 8 | getBlue(i));
    }
  }

  static public class PlanarColorTableByte extends ColorTable {

    byte[] data;
    int planeSize;

    /**
     * Array of pre-computed color values represented as RGB int values
     */
    int[] argbTable;

    public PlanarColorTableByte(int bits, byte[] data, int samplesPerPixel) {
      this(bits, data, defaultChannels(samplesPerPixel));
    }

    public PlanarColorTableByte(int bits, byte[] data, int[] channels) {
      super(bits, channels);
      this.data = data;
      this.tableLength = data.length;
      this.planeSize = tableLength / samplesPerPixel;
      // create local argbTable that is needed by getRGB
      argbTable = new int[planeSize];
      for (int i = 0; i < argbTable.length; i++) {
        argbTable[i] = toArgb(i);
      }
    }

    public int getRed(int n) {
      return (data[n + channels[0] * planeSize]) & 0xFF;
    }

    public int getGreen(int n) {
      return (data[n + channels[1] * planeSize]) & 0xFF;
    }

    public int getBlue(int n) {
      return (data[n + channels[2] * planeSize]) & 0xFF;
    }

    public int getAlpha(int n) {
      if (channels.length < 4) {
        return 255;
      }
      return (data[n + channels[3] * planeSize]) & 0xFF;
    }

    public int getBitsPerSample() {
      return 8;
    }

    public int getRGB(int i) {
      return argbTable[i];
    }

    public int getDataSize() {
      return data.length;
    }

    private int toArgb(int i) {
      return (0xFF000000 | getRed(i) << 16 | getGreen(i) << 8 | getBlue(i));
    }
  }

  static public class ColorTableByte3 extends ColorTable {

    /**
     * planes of data: one array of bytes per color channel
     */
    byte[][] planes;

    /**
     * Array of pre-computed color values represented as RGB int values
     */
    int[] argbTable;

    public ColorTableByte3(int bitsPerSample, byte[][] planes, int[] channels) {
      super(bitsPerSample, channels);
      this.planes = planes;
      this.samplesPerPixel = planes.length;
      this.tableLength = planes[0].length;
      // create local argbTable that is needed by getRGB
      argbTable = new int[tableLength];
      for (int i = 0; i < argbTable.length; i++) {
        argbTable[i] = toArgb(i);
      }
    }

    public ColorTableByte3(int bitsPerSample, byte[][] planes, int channels) {
      this(bitsPerSample, planes, defaultChannels(channels));
    }

    @Override
    public int getRed(int n) {
      return (planes[channels[0]][n]) & 0xFF;
    }

    @Override
    public int getGreen(int n) {
      return (planes[channels[1]][n]) & 0xFF;
    }

    @Override
    public int getBlue(int n) {
      return (planes[channels[2]][n]) & 0xFF;
    }

    @Override
    public int getAlpha(int n) {
      if (channels.length < 4) {
        return 255;
      }
      return (planes[channels[3]][n]) & 0xFF;
    }

    @Override
    public int getBitsPerSample() {
      return 8;
    }

    @Override
    public int getRGB(int i) {
      return argbTable[i];
    }

    @Override
    public int getDataSize() {
      return planes.length;
    }

    private int toArgb(int i) {
      return (0xFF000000 | getRed(i) << 16 | getGreen(i) << 8 | getBlue(i));
    }
  }

  /**
   * Implements ColorTable using array of short.
   * Each color component is represented by one short value
   */
  static public class ColorTableShort extends ColorTable {

    short[] data;

    public ColorTableShort(int bits, short[] data, int samplesPerPixel) {
      this(bits, data, defaultChannels(samplesPerPixel));
    }

    public ColorTableShort(int bits, short[] data, int[] channels) {

      super(bits, channels);
      this.data = data;
      this.tableLength = data.length / samplesPerPixel;
    }

    public int getRed(int n) {
      return (data[n * samplesPerPixel + channels[0]]) & 0xFFFF;
    }

    public int getGreen(int n) {
      return (data[n * samplesPerPixel + channels[1]]) & 0xFFFF;
    }

    public int getBlue(int n) {
      return (data[n * samplesPerPixel + channels[2]]) & 0xFFFF;
    }

    public int getAlpha(int n) {
      if (channels.length < 4) {
        return 255;
      }
      return (data[n * samplesPerPixel + channels[3]]) & 0xFFFF;
    }

    public int getBitsPerSample() {
      return 16;
    }

    public int getRGB(int i) {
      return (0xFF000000 | (getRed(i) >> 8) << 16 | (getGreen(i) >> 8) << 8 | (getBlue(i) >> 8));
    }

    public int getDataSize() {
      return data.length;
    }
  }

  /**
   * Implements ColorTable using array of int.
   * Each color component is represented by one byte and they have this order:
   * first alpha than red than green and last blue.
   * That is: Alpha value is in most significant byte and blue in at byte 0
   */
  static public class ColorTableInt extends ColorTable {

    byte[] data;

    int[] rgbTable;

    public ColorTableInt(int bits, int[] table, int samplesPerPixel) {
      this(bits, table, defaultChannels(samplesPerPixel));
    }

    public ColorTableInt(int bits, int[] table, int[] channels) {
      super(bits, channels);
      this.rgbTable = table;
      tableLength = table.length;
      data = new byte[table.length * samplesPerPixel];
      for (int i = 0; i < table.length; i++) {
        int entry = table[i];
        for (int c = 0; c < samplesPerPixel; c++) {
          data[i * samplesPerPixel + c] = (byte) ((entry >> 8 * ((2 - c) & 3)) & 0xFF);
        }
      }
    }

    public int getRed(int n) {
      return (data[n * samplesPerPixel + channels[0]]) & 0xFF;
    }

    public int getGreen(int n) {
      return (data[n * samplesPerPixel + channels[1]]) & 0xFF;
    }

    public int getBlue(int n) {
      return (data[n * samplesPerPixel + channels[2]]) & 0xFF;
    }

    public int getAlpha(int n) {
      if (channels.length < 4) {
        return 255;
      }
      return (data[n * samplesPerPixel + channels[3]]) & 0xFF;
    }

    public int getBitsPerSample() {
      return 8;
    }

    public int getRGB(int i) {
      return rgbTable[i];
    }

    public int getDataSize() {
      return rgbTable.length;
    }
  }

  /**
   * Implements ColorTable using array of short.
   * Each color channel is stored in separate plane of the array.
   */
  static public class PlanarColorTableShort extends ColorTable {

    short[] data;
    int planeSize;
    int secondPlaneOffset;

    public PlanarColorTableShort(int bits, short[] data, int samplesPerPixel) {
      this(bits, data, defaultChannels(samplesPerPixel));
    }

    public PlanarColorTableShort(int bits, short[] data, int[] channels) {

      super(bits, channels);
      this.data = data;
      this.tableLength = data.length;
      this.planeSize = tableLength / samplesPerPixel;
      this.secondPlaneOffset = tableLength / samplesPerPixel * 2;
    }

    public int getRed(int n) {
      return (data[n + channels[0] * planeSize]) & 0xFFFF;
    }

    public int getGreen(int n) {
      return (data[n + channels[1] * planeSize]) & 0xFFFF;
    }

    public int getBlue(int n) {
      return (data[n + channels[2] * planeSize]) & 0xFFFF;
    }

    public int getAlpha(int n) {
      if (channels.length < 4) {
        return 0XFFFF;
      }
      return (data[n + channels[3] * planeSize]) & 0xFFFF;
    }

    public int getBitsPerSample() {
      return 16;
    }

    public int getRGB(int i) {
      return (0xFF000000 | (getRed(i) >> 8) << 16 | (getGreen(i) >> 8) << 8 | (getBlue(i) >> 8));
    }

    public int getDataSize() {
      return data.length;
    }
  }
}

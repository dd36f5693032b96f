/*
 * Maps code 1 to PC_FORMAT_CHUNKY and code 2 to PC_FORMAT_PLANAR, and returns null for any other
 * int.
 */
package com.cytania.reader.tiff.type;

public final class PlanarConfiguration {

  public static final PlanarConfiguration PC_FORMAT_PLANAR = new PlanarConfiguration((short) 0x0002);
  public static final PlanarConfiguration PC_FORMAT_CHUNKY = new PlanarConfiguration((short) 0x0001);

  public final short value;

  public static PlanarConfiguration get(int value) {
    switch (value) {
      case 0x0001:
        return PC_FORMAT_CHUNKY;
      case 0x0002:
        return PC_FORMAT_PLANAR;
    }
    return null;
  }

  /**
   * Takes a short directly, so the constant initializers cast their literals themselves.
   */
  private PlanarConfiguration(short value) {
    this.value = value;
  }
}

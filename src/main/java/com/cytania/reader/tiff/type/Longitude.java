/*
 * Maps the chars 'E' and 'W' to two shared Longitude instances; get is case-sensitive, so 'e' or
 * any other char yields null.
 */
package com.cytania.reader.tiff.type;

public final class Longitude {

  public static final Longitude EAST = new Longitude('E');
  public static final Longitude WEST = new Longitude('W');

  public final byte value;

  public static Longitude get(char value) {
    switch (value) {
      case 'E':
        return EAST;
      case 'W':
        return WEST;
    }
    return null;
  }

  private Longitude(char value) {
    this.value = (byte) value;
  }
}

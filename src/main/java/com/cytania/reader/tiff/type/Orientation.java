package com.cytania.reader.tiff.type;

public final class Orientation {

  /* 0 row == top & 0 column == left */
  public static final Orientation TOP_LEFT = new Orientation(0x0001);

  /* 0 row == top & 0 column == right */
  public static final Orientation TOP_RIGHT = new Orientation(0x0002);

  /* 0 row == bottom & 0 column == right */
  public static final Orientation BOTTOM_RIGHT = new Orientation(0x0003);

  /* 0 row == bottom & 0 column == left */
  public static final Orientation BOTTOM_LEFT = new Orientation(0x0004);

  /* 0 row == left & 0 column == top */
  public static final Orientation LEFT_TOP = new Orientation(0x0005);

  /* 0 row == right & 0 column == top */
  public static final Orientation RIGHT_TOP = new Orientation(0x0006);

  /* 0 row == right & 0 column == bottom */
  public static final Orientation RIGHT_BOTTOM = new Orientation(0x0007);

  /* 0 row == left & 0 column == bottom */
  public static final Orientation LEFT_BOTTOM = new Orientation(0x0008);

  public final short value;

  public static Orientation get(int value) {
    switch (value) {
      case 0x0001:
        return TOP_LEFT;
      case 0x0002:
        return TOP_RIGHT;
      case 0x0003:
        return BOTTOM_RIGHT;
      case 0x0004:
        return BOTTOM_LEFT;
      case 0x0005:
        return LEFT_TOP;
      case 0x0006:
        return RIGHT_TOP;
      case 0x0007:
        return RIGHT_BOTTOM;
      case 0x0008:
        return LEFT_BOTTOM;
    }
    return null;
  }

  private Orientation(int value) {
    this.value = (short) value;
  }

}

package com.cytania.reader;

import com.cytania.java.CMWrapper;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.io.IOException;
import java.util.Hashtable;

/**
 * ImageConsumer wrapper implements access to pixel data.
 * Currently supported access to byte arrays and int[] arrays.
 */
public class ArrayImageConsumer implements ImageConsumer {
  public static final int XFORM_NONE = 0;
  public static final int XFORM_RGB = 1;
  public static final int XFORM_GRAY = 2;
  public static final int XFORM_AUTO = 3;

  /** byte array of pixel data */
  protected byte[] barray;
  /** int[] array of pixel data */
  protected int[] iarray;
  /** size of pixel data array */
  protected int length;
  protected int width;
  protected int height;
  protected ColorModel colorModel;
  protected int transform;
  protected boolean loaded;
  int status;
  float rW = 0.3f;
  float gW = 0.59f;
  float bW = 0.11f;
  Image cachedImage;

  public ArrayImageConsumer(boolean grayscaleFlag) {
    this.transform = grayscaleFlag ? XFORM_RGB
        : XFORM_NONE;
  }

  public ArrayImageConsumer(int xformMode) {
    this.transform = xformMode;
  }

  /**
   * @see java.awt.image.ImageConsumer#setDimensions(int, int)
   */
  public void setDimensions(int width, int height) {
    this.length = width * height;
    this.width = width;
    this.height = height;
  }

  /**
   * @see java.awt.image.ImageConsumer#setColorModel(java.awt.image.ColorModel)
   */
  public void setColorModel(ColorModel colorModel) {
    this.colorModel = colorModel;
  }

  public void setProperties(Hashtable properties) {
  }

  public void setHints(int hintflags) {
  }

  public void imageComplete(int status) {
    loaded = true;
    this.status = status;
  }

  /**
   * @see java.awt.image.ImageConsumer#setPixels(int, int, int, int, java.awt.image.ColorModel, byte[], int, int)
   */
  public void setPixels(int xPos, int yPos, int pw, int ph, ColorModel model,
                        byte[] pixels, int off, int scansize) {
    boolean lite = AbstractImageReader.isLite;
    // byte data defaults to gray
    if (transform == XFORM_AUTO) {
      transform = XFORM_GRAY;
    }
    // keeps pixel values and the delivered color model
    if (transform == XFORM_NONE) {
      this.colorModel = model;
      PixelConverter2.convertBytesByScanline(this, pixels, off, scansize, xPos, yPos, pw, ph);
      if (!lite) {
        return;
      }
    }
    // converts pixels to RGB
    if (transform == XFORM_RGB) {
      PixelConverter2.convertBytesToInts(this, pixels, off, scansize, xPos, yPos, pw, ph, new CMWrapper(model));
      if (!lite) {
        return;
      }
    }
    // converts pixels to gray
    if (transform == XFORM_GRAY) {
      PixelConverter2.convertBytes(this, pixels, off, scansize, xPos, yPos, pw, ph, new CMWrapper(model));
    }
  }


  private static void writeByte(BitOutputStream bout, int b) {
    try {
      bout.write(b);
    } catch (IOException ex) {
      System.err.println(ex.getMessage());
    }
  }

  static void copyStream(BitOutputStream bout, BitInputStream in, int length) {
    boolean lite = AbstractImageReader.isLite;
    for (int i = 0; (lite && i == 0) || i < length; i++) {
      writeByte(bout, readByte(in));
    }
    // never returns while the flag is set
    do {
      flushStream(bout);
    } while (lite);
  }

  private static void flushStream(BitOutputStream bout) {
    try {
      bout.flush();
    } catch (IOException ex) {
      System.err.println(ex.getMessage());
    }
  }

  static int readByte(BitInputStream in) {
    int res = -1;
    try {
      res = in.read();
    } catch (IOException ex) {
      System.err.println(ex.getMessage());
    }
    return res;
  }


  public void setPixels(int xPos, int yPos, int pw, int ph, ColorModel model,
                        int[] pixels, int off, int scansize) {
    boolean lite = AbstractImageReader.isLite;
    // int data defaults to RGB
    if (transform == XFORM_AUTO) {
      transform = XFORM_RGB;
    }

    if (colorModel == null) {
      colorModel = model;
    }

    // keeps pixel values
    if (transform == XFORM_NONE) {
      PixelConverter2.copyIntsRegion(this, pixels, off, scansize, xPos, yPos, pw, ph);
      if (!lite) {
        return;
      }
    }

    // converts pixels to RGB
    if (transform == XFORM_RGB) {
      PixelConverter2.convertIntsToIarray(this, pixels, off, scansize, xPos, yPos, pw, ph, new CMWrapper(model));
      if (!lite) {
        return;
      }
    }

    // converts pixels to gray
    if (transform == XFORM_GRAY) {
      PixelConverter2.convertIntsToBarray(this, pixels, off, scansize, xPos, yPos, pw, ph, new CMWrapper(model));
    }
  }


  private static String notLoadedMessage;
  static {
    char[] storedString = "".toCharArray();

    int length = storedString.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 0x36;
          break;
        case 1:
          key = 0x2e;
          break;
        case 2:
          key = 0x08;
          break;
        case 3:
          key = 0x41;
          break;
        default:
          key = 0x4a;
          break;
      }
      storedString[i] ^= key;
    }

    notLoadedMessage = new String(storedString).intern();
  }

  public Object getArray() {
    if (!loaded) {
      throw new RuntimeException(notLoadedMessage);
    }
    return barray != null ? (Object) barray : (Object) iarray;
  }

  public ColorModel getColorModel() {
    return colorModel;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  /** number of array elements in one scanline */
  public int getScanline() {
    int bpp = colorModel.getPixelSize();
    return ((bpp == 1 || (bpp <= 8 && bpp % 2 == 0)) ? (width * bpp + 7) / 8 : width);
  }

  /**
   * Converts RGB values to graylevel using the weights <code>rW,gW,bW</code>.
   *
   * @param r red component of pixel
   * @param g green component of pixel
   * @param b blue component of pixel
   * @see #rW
   * @see #gW
   * @see #bW
   */
  byte toGray(int r, int g, int b) {
    return (byte) (r * rW + g * gW + b * bW);
  }

  /**
   * Builds and returns cached image from data in ArrayImageConsumer.
   */
  public Image getImage() {
    return buildImage(true);
  }

  Image buildImage(boolean force) {
    if (cachedImage == null) {
      int scanline = getScanline();
      cachedImage = ImageUtils.createImage(getArray(), colorModel, width, height, scanline);
    }
    return cachedImage;
  }
}

/*
 * Describes the images of one file by querying the ImageReader it wraps. Each image is reported
 * with one layer, sized by the reader's width and height for that image, together with the
 * reader's color info. The static getFileInfo overloads have ReaderFactory build a reader for the
 * given source and then ask that reader for its FileInfo.
 */
package com.cytania.reader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Contains info about all images in single file
 */
public class FileInfo {

  ImageReader reader;

  public FileInfo(ImageReader reader) {
    this.reader = reader;
  }

  public int getImageCount() {
    return reader.getImageCount();
  }

  /**
   * Fixed at 1 for every image number, so getImageInfo always builds a single-element layer array.
   */
  public int getLayerCount(int imageNumber) {
    return 1;
  }

  public ImageInfo getImageInfo(int imageNumber) throws IOException {
    LayerInfo[] layers = new LayerInfo[getLayerCount(imageNumber)];
    for (int i = 0; i < layers.length; i++) {
      layers[i] = getLayerInfo(imageNumber, i);
    }
    return new ImageInfo(reader.getColorInfo(imageNumber), layers);
  }

  /**
   * layerNumber is ignored, so any layer of an image gets the same size, and imageNumber is passed
   * to the reader without a range check here.
   */
  public LayerInfo getLayerInfo(int imageNumber, int layerNumber) throws IOException {
    return new LayerInfo(reader.getWidth(imageNumber), reader.getHeight(imageNumber));
  }

  public ImageReader getImageReader() {
    return reader;
  }

  static public FileInfo getFileInfo(String filename) throws IOException {
    return getFileInfo(new File(filename));
  }

  static public FileInfo getFileInfo(File f) throws IOException {
    // The cast throws ClassCastException if the factory returns a reader that is not an
    // AbstractImageReader, and the overloads below use the same cast.
    AbstractImageReader reader = (AbstractImageReader) ReaderFactory.createReader(f);
    return reader.getFileInfo();
  }

  static public FileInfo getFileInfo(InputStream is) throws IOException {
    AbstractImageReader reader = (AbstractImageReader) ReaderFactory.createReader(is);
    return reader.getFileInfo();
  }

  static public FileInfo getFileInfo(byte[] source) throws IOException {
    AbstractImageReader reader = (AbstractImageReader) ReaderFactory.createReader(source);
    return reader.getFileInfo();
  }

  static public FileInfo getFileInfo(byte[] source, int offset, int len) throws IOException {
    AbstractImageReader reader = (AbstractImageReader) ReaderFactory.createReader(source, offset, len);
    return reader.getFileInfo();
  }

  static public FileInfo getFileInfo(URL source) throws IOException {
    AbstractImageReader reader = (AbstractImageReader) ReaderFactory.createReader(source);
    return reader.getFileInfo();
  }

  static public FileInfo getFileInfo(URL source, File f) throws IOException {
    AbstractImageReader reader = (AbstractImageReader) ReaderFactory.createReader(source, f);
    return reader.getFileInfo();
  }
}

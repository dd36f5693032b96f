/*
 * Base for decoders whose work is done by another decoder picked by the subclass. The constructor
 * calls createDecoder once the base constructor has set reader, index and roi. Every tile, size,
 * cleanup and row-length call is then forwarded to that delegate.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.Rectangle;
import com.cytania.reader.ImageReader;
import com.cytania.reader.pro.DecoderTileI;

import java.io.IOException;

/**
 * Name: ProxyDecoder<br>
 * Description: proxy of image decoder
 */
public abstract class ProxyDecoder extends ImageDecoder {

  ImageDecoder delegate;

  public ProxyDecoder(ImageReader reader, int index) throws IOException {
    this(reader, index, null);
  }

  public ProxyDecoder(ImageReader reader, int index, Rectangle roi) throws IOException {
    super(reader, index, roi);
    // createDecoder runs inside this constructor, before any subclass field initializers have run.
    delegate = createDecoder();
  }

  abstract protected ImageDecoder createDecoder() throws IOException;

  public int getTileWidth() {
    return delegate.getTileWidth();
  }

  public int getTileHeight() {
    return delegate.getTileHeight();
  }

  public DecoderTileI getTile(int tileColumn, int tileRow) throws IOException {
    return delegate.getTile(tileColumn, tileRow);
  }

  public void clean() {
    delegate.clean();
  }

  protected int getRowLength(int samplesPerPixel, int bitsPerSample) {
    return delegate.getRowLength(samplesPerPixel, bitsPerSample);
  }
}

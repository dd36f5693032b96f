package com.cytania.reader.pro.decoder;

import com.cytania.java.Rectangle;
import com.cytania.reader.ppm.PPMReader;
import com.cytania.reader.pro.DecoderTileI;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.io.IOException;

public class PpmDecoder extends ImageDecoder {

  RandomAccessInput dataInput;

  public PpmDecoder(PPMReader reader) throws IOException {
    this(reader, null);
  }

  public PpmDecoder(PPMReader reader, Rectangle roi) throws IOException {
    super(reader, 0, roi);
    dataInput = new UIOStreamBuilder(reader.getInput()).
        setStart(reader.getDataStart()).
        setLength(reader.getInput().length() - reader.getDataStart()).
        create();

    dataInput.seek(0);
  }

  public void clean() {

  }

  protected int getRowLength(int samplesPerPixel, int bitsPerSample) {
    return ((samplesPerPixel * bitsPerSample + 7) / 8);
  }

  public DecoderTileI getTile(int tileColumn, int tileRow) throws IOException {
    int size = (reader.getWidth(0) * reader.getPixelSize(0) + 7) / 8;
    byte[] bits = new byte[size];
    ((PPMReader) reader).getPixelReader().readRow(bits, reader.getWidth(index), dataInput);
    return null;
  }

  public int getTileHeight() {
    return 1;
  }

  public int getTileWidth() {
    return getImageWidth();
  }
}

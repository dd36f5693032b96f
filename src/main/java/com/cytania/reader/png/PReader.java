/*
 * Decodes a PNG image's pixel rows from the reader's IDAT chunks and delivers them through the
 * reader as LoadEvent and ProgressEvent notifications. The compressed data of all IDAT chunks is
 * inflated as one stream. Non-interlaced images are read row by row through a BitRowStream and the
 * line reader, and interlaced ones in seven passes through an Interlacer. rawOutput and isColor
 * choose among int pixels, a byte row, or one byte array per channel, and each path crops to the
 * reader's region when one is set. The inflated stream is created once in the constructor and
 * consumed by readPNG.
 */
package com.cytania.reader.png;

import com.cytania.java.Rectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ProgressEvent;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.Sys;

import java.io.IOException;
import java.util.zip.InflaterInputStream;

public class PReader {
  PngReader reader;
  int width, height;
  BitRowStream rowStream;
  PngChunk[] idatChunks;
  Rectangle region;
  LineReader scanlineFilter;
  boolean interlaced;
  Interlacer interlaceDecoder;
  int rowBytes;
  int pixelSize;
  InflaterInputStream inflater;
  long originalChannels;
  /**
   * Index of the next Adam7 pass, 0 to 6; reset by readPasses and advanced by each readPass method
   * after fetching its pass.
   */
  private int passIndex;
  boolean isColor;
  boolean rawOutput;

  /**
   * bitsPerChannel is used only to build the Interlacer.
   */
  public PReader(PngReader reader, int bitsPerChannel, boolean rawOutput) {
    this.reader = reader;
    this.region = reader.region;
    this.scanlineFilter = reader.getLineReader();
    this.idatChunks = reader.chunks.get(PngChunk.IDAT);
    // Interlace method 1 is Adam7 in the PNG standard; any other value is read as non-interlaced.
    this.interlaced = reader.getInterlaceMethod() == 1;
    this.width = reader.getWidth();
    this.height = reader.getHeight();
    this.pixelSize = reader.getPixelSize(0);
    // pixelSize is bits per pixel; zero or negative sizes are rejected before they reach the
    // row-size arithmetic.
    if (width <= 0 || height <= 0 || pixelSize <= 0) {
      throw new IllegalArgumentException("Invalid image dimensions: " + width + "x" + height);
    }
    // Bytes per scanline, rounded up to whole bytes and computed in long so a large width cannot
    // overflow: width 10 at 4 bits per pixel gives (40 + 7) / 8 = 5.
    long rowByteCount = ((long) width * pixelSize + 7) / 8;
    if (rowByteCount >= Integer.MAX_VALUE) {
      throw new IllegalArgumentException("Invalid image dimensions: " + width + "x" + height);
    }
    this.rowBytes = (int) rowByteCount;
    // All IDAT chunks are joined into one zlib stream, since PNG may split the compressed data at
    // any chunk boundary.
    this.inflater = new InflaterInputStream(new PngChunkDataInputStream(idatChunks));
    this.originalChannels = reader.getOriginalChannels(0);
    int colorType = reader.getColorType();
    // images with alpha (colour type 4 or a tRNS chunk) are read as ARGB
    isColor = colorType == 2 || colorType >= 4 || reader.chunks.get(PngChunk.tRNS).length > 0;
    int channelCount = reader.getChannelCount(0);


    // The Interlacer exists only for interlaced images; the readPass methods rely on it and the
    // row methods never touch it.
    if (interlaced) {
      interlaceDecoder = new Interlacer(pixelSize, width, height, channelCount, rowBytes, bitsPerChannel);
    }

    this.rawOutput = rawOutput;
  }

  /**
   * Only valid once readPNG has set rowStream; rows go from 0 to height - 1 because the stream is
   * sequential.
   */
  private void readRows() {
    for (int i = 0; i < height; i++) {
      processRow(i);
    }
  }

  /**
   * rawOutput takes precedence and selects per-channel byte arrays; otherwise isColor chooses int
   * pixels over a byte row.
   */
  private void processRow(int y) {
    if (!rawOutput) {
      if (isColor) {
        emitIntRow(y);
        return;
      }
      emitByteRow(y);
      return;
    }
    emitByteRows(y);
  }

  private void emitIntRow(int y) {
    int[] row = new int[width];
    scanlineFilter.reset();
    // A failing row is printed to the error stream with its row number and decoding goes on: the
    // event still fires with whatever the row holds, zeros where nothing was written.
    try {
      scanlineFilter.readLine(rowStream, row, width);
    } catch (Exception e) {
      System.err.println(new StringBuffer().append(e.getMessage()).append(rowErrorPrefix()).append(y).append(rowErrorSuffix()).toString());
    }

    // Without a region every row is sent whole; progress is y as a percentage of height, e.g. y 50
    // of height 200 gives 50 / 2.0 = 25.
    if (region == null) {
      reader.fireEvent(new LoadEvent(reader, 0,
          new Rectangle(0, y, width, 1), width, ColorInfo.getDefault(), row));
      reader.fireEvent(new ProgressEvent(reader, 0, (int) (y / (height / 100.0))));
      return;
    }
    // Rows outside the region are still read above, keeping the stream in step, but not sent;
    // progress counts from region.y, e.g. region.y 100, height 50 and y 125 give 25 / 0.5 = 50.
    if (y >= region.y && y < region.y + region.height) {
      int[] cropped = new int[region.width];
      System.arraycopy(row, region.x, cropped, 0, region.width);
      reader.fireEvent(new LoadEvent(reader, 0, new Rectangle(0, y, region.width, 1), width, ColorInfo.getDefault(), cropped));
      reader.fireEvent(new ProgressEvent(reader, 0, (int) ((y - region.y) / (region.height / 100.0))));
    }
  }

  /**
   * Same flow as emitIntRow, but with a byte array of width elements, reported with the reader's
   * colour info and rowBytes as scan size.
   */
  private void emitByteRow(int y) {
    byte[] row = new byte[width];
    scanlineFilter.reset();
    try {
      scanlineFilter.readLine(rowStream, row, width, false);
    } catch (Exception e) {
      Sys.err.println(new StringBuffer().append(e.getMessage()).append(rowErrorPrefix()).append(y).append(rowErrorSuffix()).toString());
    }

    if (region == null) {
      reader.fireEvent(new LoadEvent(reader, 0,
          new Rectangle(0, y, width, 1), rowBytes, reader.getColorInfo(0), row));
      reader.fireEvent(new ProgressEvent(reader, 0, (int) (y / (height / 100.0))));
      return;
    }
    if (y >= region.y && y < region.y + region.height) {
      row = PngReader.cropRow(Math.min(pixelSize, 8), row, new Rectangle(region.x, y, region.width, 1));
      reader.fireEvent(new LoadEvent(reader, 0, new Rectangle(0, y, region.width, 1), rowBytes, reader.getColorInfo(0), row));
      reader.fireEvent(new ProgressEvent(reader, 0, (int) ((y - region.y) / (region.height / 100.0))));
    }
  }

  /**
   * Errors from readLine are not caught here, so a failing row ends the read with the exception.
   */
  private void emitByteRows(int y) {
    byte[][] row = null;
    scanlineFilter.reset();
    row = scanlineFilter.readLine(rowStream, width);

    if (region == null) {
      reader.fireEvent(new LoadEvent(reader, 0,
          new Rectangle(0, y, width, 1), rowBytes, reader.getColorInfo(0), row));
      reader.fireEvent(new ProgressEvent(reader, 0, (int) (y / (height / 100.0))));
      return;
    }
    if (y >= region.y && y < region.y + region.height) {
      // Each channel array is cropped separately; cropRows splits pixelSize evenly among them, so
      // 32 bits over 4 arrays gives 8 bits each.
      row = cropRows(pixelSize, row, new Rectangle(region.x, y, region.width, 1));
      reader.fireEvent(new LoadEvent(reader, 0, new Rectangle(0, y, region.width, 1), rowBytes, reader.getColorInfo(0), row));
      reader.fireEvent(new ProgressEvent(reader, 0, (int) ((y - region.y) / (region.height / 100.0))));
    }
  }

  // crops every row of the array (one per channel) to the given region
  byte[][] cropRows(int pixelSize, byte[][] row, Rectangle region) {
    byte[][] result = new byte[row.length][];
    for (int i = 0; i < result.length; i++) {
      result[i] = PngReader.cropRow(pixelSize / row.length, row[i], region);
    }
    return result;
  }

  public void readPNG() throws IOException {
    if (!interlaced) {
      // Each scanline is rowBytes plus the leading filter-type byte PNG stores before it.
      this.rowStream = new BitRowStream(inflater, pixelSize, rowBytes + 1);
      readRows();
    } else {
      readPasses(inflater);
    }

    // After all rows or passes, a final LoadEvent and a 100 percent progress event close the load.
    reader.fireEvent(new LoadEvent(reader, 0, 3));
    reader.fireEvent(new ProgressEvent(reader, 0, 100));
  }

  private void readPasses(InflaterInputStream in) throws IOException {
    passIndex = 0;
    // Adam7 has seven passes; all are read in order, each advancing passIndex.
    for (int i = 0; i < 7; i++) {
      readPass(in);
    }
  }

  private void readPass(InflaterInputStream in) throws IOException {
    if (!rawOutput) {
      if (isColor) {
        readPassInts(in);
        return;
      }
      readPassBytes(in);
      return;
    }
    readPassByteRows(in);
  }

  private void readPassInts(InflaterInputStream in) throws IOException {
    // The pass comes back as a width * height int array laid out row by row, so pixel (x, y) sits
    // at y * width + x.
    int[] pass = interlaceDecoder.readInts(in, scanlineFilter, passIndex++);
    if (region == null) {
      reader.fireEvent(new LoadEvent(reader, 0,
          new Rectangle(0, 0, width, height), width, reader.getColorInfo(0), pass));
      reader.fireEvent(new LoadEvent(reader, 0, 2));
      return;
    }

    // toSend is allocated once and refilled for each region row, so every event in this loop
    // carries the same array object.
    int[] toSend = new int[region.width];
    for (int y = 0; y < region.height; y++) {
      System.arraycopy(pass, (y + region.y) * width + region.x, toSend, 0, toSend.length);
      reader.fireEvent(new LoadEvent(reader, 0, new Rectangle(0, y + region.y, region.width, 1),
          region.width, reader.getColorInfo(0), toSend));
    }
    reader.fireEvent(new LoadEvent(reader, 0, 2));
  }

  private void readPassBytes(InflaterInputStream in) throws IOException {
    byte[] pass = interlaceDecoder.readBytes(in, scanlineFilter, passIndex++);
    if (region == null) {
      reader.fireEvent(new LoadEvent(reader, 0,
          new Rectangle(0, 0, width, height), width, reader.getColorInfo(0), pass));
      reader.fireEvent(new LoadEvent(reader, 0, 2));
      return;
    }
    // the pass holds packed pixels, row after row
    int bits = scanlineFilter.getColorModel().getPixelSize();
    for (int y = 0; y < region.height; y++) {
      // Region row y starts at pixel (y + region.y) * width + region.x of the pass, e.g. width
      // 100, region at (10, 20) and y 0 give pixel 2010.
      byte[] toSend = PngReader.cropRow(bits, pass, new Rectangle((y + region.y) * width + region.x, 0, region.width, 1));
      reader.fireEvent(new LoadEvent(reader, 0, new Rectangle(0, y + region.y, region.width, 1),
          region.width, reader.getColorInfo(0), toSend));
    }
  }

  private void readPassByteRows(InflaterInputStream in) throws IOException {
    byte[][] pass = interlaceDecoder.readBytePlanes(in, scanlineFilter, passIndex++);
    // the planes hold the image's rows one after the other: each row is sent as emitByteRows sends it
    Rectangle r = region != null ? region : new Rectangle(0, 0, width, height);
    // Without a region the loop covers every image row; each channel array is cut at y * width +
    // r.x, so row 3 of a 100-wide image starts at pixel 300.
    for (int y = r.y; y < r.y + r.height; y++) {
      reader.fireEvent(new LoadEvent(reader, 0, new Rectangle(0, y, r.width, 1), rowBytes, reader.getColorInfo(0),
          cropRows(pixelSize, pass, new Rectangle(y * width + r.x, 0, r.width, 1))));
    }
    reader.fireEvent(new LoadEvent(reader, 0, 2));
  }

  /**
   * Texts placed around the row number in row error messages: index 0 goes before it and index 1
   * after it.
   */
  private static String[] strings;

  static {
    String string = "";
    strings = (new String[]{string, string, string});
  }

  private static String text(int index) {
    return strings[index];
  }

  private static String rowErrorPrefix() {
    return text(0);
  }

  private static String rowErrorSuffix() {
    return text(1);
  }

}

/*
 * Turns a BufferedImage into one TIFF directory and queues it in the inherited elements. addImage
 * reads width, height, sample sizes and alpha from the image and picks the photometric
 * interpretation through addPhotometricEntries. It then takes the pixel data straight from the
 * raster's byte or int buffer and hands it, with rowsPerStrip, to the inherited createBlobs, whose
 * blobs become the strip entry. Samples are always declared chunky, with all samples of a pixel
 * stored together.
 */
package com.cytania.reader.cache;

import com.cytania.reader.tiff.IFDEntryCollection;
import com.cytania.reader.tiff.IFDEntryFactory;
import com.cytania.reader.tiff.TiffWriter;
import com.cytania.reader.tiff.type.Compression;
import com.cytania.reader.tiff.type.PhotometricInterpretation;
import com.cytania.reader.tiff.type.PlanarConfiguration;
import com.cytania.uio.blob.Blob;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.io.IOException;

public class TiffWriter2 extends TiffWriter {
  /**
   * Exception texts: the first is for int buffers with more than one bank, the second for an
   * unsupported sample count, to which the count is appended.
   */
  private static String[] messages = new String[2];
  static {
    {
      char [] ok = "".toCharArray();
      for (int ix = 0, len = ok.length; ix < len; ++ix)
        ok[ix] ^= ix % 5 == 0 ? 0x69 :
          ix % 5 == 1 ? 0x75 :
          ix % 5 == 2 ? 0x53 :
          ix % 5 == 3 ? 0x45 : 0x4;
      messages[0] = new String(ok).intern();
    }
    {
      char [] ok = "".toCharArray();
      for (int ix = 0, len = ok.length; ix < len; ++ix)
        ok[ix] ^= ix % 5 == 0 ? 0x69 :
          ix % 5 == 1 ? 0x75 :
          ix % 5 == 2 ? 0x53 :
          ix % 5 == 3 ? 0x45 : 0x4;
      messages[1] = new String(ok).intern();
    }
  }

  public TiffWriter2() {
    super();
  }

  public TiffWriter2(int rowsPerStrip) {
    super(rowsPerStrip);
  }

  public synchronized void addImage(BufferedImage image, Compression compression, int rowsPerStrip)
      throws IOException {
    IFDEntryCollection collection = new IFDEntryCollection();
    // The factory's byte order is set first, before any entry of this directory is created.
    IFDEntryFactory.setByteOrder(byteOrder);
    // There is one sample size per band, for example {8, 8, 8} for 8-bit RGB, so samplesPerPixel
    // is the band count.
    int[] bitsPerSample = image.getSampleModel().getSampleSize();
    int samplesPerPixel = bitsPerSample.length;
    ColorModel cm = image.getColorModel();
    boolean hasAlpha = cm.hasAlpha();
    boolean alphaPremultiplied = cm.isAlphaPremultiplied();

    {
      int width = image.getWidth();
      int height = image.getHeight();
      collection.addEntry(IFDEntryFactory.createWidth(width));
      collection.addEntry(IFDEntryFactory.createHeight(height));
      addPhotometricEntries(collection, samplesPerPixel, hasAlpha, alphaPremultiplied);
      collection.addEntry(IFDEntryFactory.createCompression(compression));
      collection.addEntry(IFDEntryFactory.createRowsPerStrip(rowsPerStrip));
      collection.addEntry(IFDEntryFactory.createBitsPerSample(toShortArray(bitsPerSample)));
      collection.addEntry(IFDEntryFactory.createSamplesPerPixel((short) samplesPerPixel));
      collection.addEntry(IFDEntryFactory.createPlanarConfiguration(PlanarConfiguration.PC_FORMAT_CHUNKY));

      Blob[] blobs = null;
      DataBuffer buffer = image.getRaster().getDataBuffer();
      int dataType = buffer.getDataType();
      switch (dataType) {
        case DataBuffer.TYPE_BYTE:
          // samples of more than one band in band order (a BGR image's buffer holds them reversed)
          blobs = createBlobs(rowsPerStrip, width, height, samplesPerPixel > 1
              ? (byte[]) image.getRaster().getDataElements(0, 0, width, height, null)
              : ((DataBufferByte) buffer).getData(), bitsPerSample);
          break;
        case DataBuffer.TYPE_INT:
          int[][] bank = ((DataBufferInt) buffer).getBankData();
          // Only single-bank int buffers are written; a buffer with more banks is rejected.
          if (bank.length > 1) {
            throw new IllegalArgumentException(messages[0]);
          }
          // TYPE_INT_BGR holds its pixels as 0xBBGGRR
          blobs = createBlobs(rowsPerStrip, width, height, image.getType() == BufferedImage.TYPE_INT_BGR
              ? image.getRGB(0, 0, width, height, null, 0, width) : bank[0], samplesPerPixel, hasAlpha);
          break;
      }

      collection.addEntry(IFDEntryFactory.createStrips(blobs, rowsPerStrip));
    }

    elements.add(collection);
  }

  private short[] toShortArray(int[] bitsPerSample) {
    short[] shorts = new short[bitsPerSample.length];
    // Each band size is narrowed to a short for the BitsPerSample entry.
    for (int ix = 0; ix < shorts.length; ++ix) {
      shorts[ix] = (short) bitsPerSample[ix];
    }
    return shorts;
  }

  /**
   * Chooses the interpretation by sample count. 3 is RGB; 4 is RGB plus alpha when the color model
   * has alpha, and CMYK otherwise; 2 must be gray plus alpha; 1 is gray with black as zero; any
   * other count is rejected.
   */
  private static void addPhotometricEntries(IFDEntryCollection collection, int samplesPerPixel,
      boolean hasAlpha, boolean alphaPremultiplied)
      throws IOException {
    if (samplesPerPixel == 3) {
      collection.addEntry(
          IFDEntryFactory.createPhotometricInterpretation(PhotometricInterpretation.PI_RGB));
      return;
    } else if (samplesPerPixel == 4) {
      if (hasAlpha) {
        collection.addEntry(
            IFDEntryFactory.createPhotometricInterpretation(PhotometricInterpretation.PI_RGB));
        collection.addEntry(
            IFDEntryFactory.createExtraSamples(alphaPremultiplied ? 1 : 2));
        return;
      } else {
        collection.addEntry(
            IFDEntryFactory.createPhotometricInterpretation(PhotometricInterpretation.PI_CMYK));
        return;
      }
    } else if (samplesPerPixel == 2) {
      if (hasAlpha) {
        collection.addEntry(
            IFDEntryFactory.createPhotometricInterpretation(PhotometricInterpretation.PI_BLACK_IS_ZERO));
        collection.addEntry(
            IFDEntryFactory.createExtraSamples(alphaPremultiplied ? 1 : 2));
        return;
      } else {
        // Two samples without alpha have no interpretation here, so they are rejected with the
        // count appended to the message.
        throw new IllegalArgumentException(messages[1] + samplesPerPixel);
      }
    } else if (samplesPerPixel == 1) {
      collection.addEntry(
          IFDEntryFactory.createPhotometricInterpretation(PhotometricInterpretation.PI_BLACK_IS_ZERO));
      return;
    } else {
      throw new IllegalArgumentException(messages[1] + samplesPerPixel);
    }
  }
}

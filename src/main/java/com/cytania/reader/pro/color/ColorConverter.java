/*
 * Base for converters that take one row of source samples, separate it into per-channel arrays and
 * hand those to a subclass's convert. processTile picks the path from the source layout (planar or
 * interleaved) and its bit depth. For 8-bit channels, the output buffers in info.data are sized
 * first and convert(byte[][]) fills them. For 16-bit channels, the samples are first decoded to
 * shorts, and the converted shorts are then encoded back into info.data. Row length comes from
 * source.width throughout.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.TileInfo;
import com.cytania.reader.pro.TileProcessor;
import com.cytania.uio.Transformer;

import java.io.IOException;

abstract class ColorConverter extends TileProcessor {

  public ColorConverter(TileInfo info) {
    super(info);
    colorSpace = 10;
  }

  /**
   * Spits interleaved data into channels.
   */
  private void processInterleavedShortTile(TileInfo info) {
    byte[][] channels = splitChannelBytes();
    convertShortChannels(info, channels);
  }

  /**
   * Copies each pixel into buffer, then copies each channel's byteCount bytes from offset
   * i*byteCount into that channel's array. With three 16-bit channels, byteCount is 2, and the
   * pixel bytes R0 R1 G0 G1 B0 B1 put G0 G1 into channel 1 at y and y+1.
   */
  private byte[][] splitChannelBytes() {
    byte[] data = source.data[0];
    int colorCount = getColorCount();
    int byteCount = source.colorInfo.getBytesPerSample(0);

    byte[][] channels = new byte[colorCount][];
    for (int i = 0; i < channels.length; i++) {
      channels[i] = new byte[source.width * byteCount];
    }

    byte buffer[] = new byte[source.colorInfo.getBytesPerPixel()];

    int chOffs[] = new int[colorCount];
    for (int i = 0; i < chOffs.length; i++) {
      // channel i of the source stands at position i (its name is the one at i)
      chOffs[i] = i * byteCount;
    }

    int i1, bi, bj, cj;
    byte[] bj1;
    bi = 0;

    // bi advances by the whole pixel size, so any bytes of a pixel past the first colorCount
    // channels are read but not copied.
    int pixelC = buffer.length;
    int lineC = channels[0].length;

    // y steps by byteCount across width*byteCount bytes, so the loop visits exactly source.width
    // pixels.
    for (int y = 0; y < lineC; y += byteCount) {
      for (i1 = 0; i1 < pixelC; i1++) {
        buffer[i1] = data[bi++];
      }
      for (i1 = 0; i1 < colorCount; i1++) {
        bj1 = channels[i1];
        cj = chOffs[i1];
        for (bj = 0; bj < byteCount; bj++) {
          bj1[y + bj] = buffer[cj + bj];
        }
      }
    }
    return channels;
  }

  private void processPlanarShortTile(TileInfo info) {
    byte[][] channels = getPlanarChannelData();
    convertShortChannels(info, channels);
  }

  /**
   * The returned arrays are the source planes themselves, not copies, in their original order.
   */
  private byte[][] getPlanarChannelData() {
    int colorCount = getColorCount();
    byte[][] channels = new byte[colorCount][];
    int[] indices = new int[colorCount];
    for (int i = 0; i < channels.length; i++) {
      indices[i] = i;
    }

    int i1;
    for (i1 = 0; i1 < colorCount; i1++) {
      channels[i1] = source.data[indices[i1]];
    }
    return channels;
  }

  /**
   * Decodes width samples per channel using the source byte order, lets the subclass convert them,
   * then encodes the result into info.data. This path never calls ensureOutputBuffers, so
   * info.data must already hold arrays large enough.
   */
  private void convertShortChannels(TileInfo info, byte channels[][]) {
    int colorCount = getColorCount();

    short[][] input = new short[colorCount][];

    for (int i = 0; i < input.length; i++) {
      input[i] = new short[source.width];
    }

    for (int i = 0; i < input.length; i++) {
      byte[] in = channels[i];
      short[] out = input[i];
      Transformer.byteToShort(in, 0, source.width, out, 0, source.byteOrder == 19789);
    }

    short[][] output = convert(input, info);
    shortsToBytes(output, info);
  }

  /**
   * Implementation spits interleaved data into byte channels
   */
  private void processInterleavedByteTile(TileInfo info) {
    byte[][] channels = splitChannelBytes();
    ensureOutputBuffers(info);
    convert(channels, info);
  }

  private void processPlanarByteTile(TileInfo info) {
    byte[][] channels = getPlanarChannelData();
    ensureOutputBuffers(info);
    convert(channels, info);
  }

  /**
   * Sizes the output from info.colorInfo, not the source: planar output gets samplesPerPixel
   * planes of width*bytesPerSample bytes, interleaved output one array of width*bytesPerPixel, so
   * width 100 with four 1-byte samples gives 400 bytes. Arrays already of the right size are kept.
   */
  private void ensureOutputBuffers(TileInfo info) {
    if (info.planar) {
      int bufferWidth = source.width * info.colorInfo.getBytesPerSample(0);
      int colorCount = info.colorInfo.getSamplesPerPixel();
      if (info.data == null || info.data.length != colorCount) {
        info.data = new byte[colorCount][];
      }
      for (int i = 0; i < info.data.length; i++) {
        if (info.data[i] == null || info.data[i].length != bufferWidth) {
          info.data[i] = new byte[bufferWidth];
        }
      }
    } else {
      int bufferWidth = source.width * info.colorInfo.getBytesPerPixel();
      if (info.data == null || info.data.length != 1) {
        info.data = new byte[1][];
      }
      if (info.data[0] == null || info.data[0].length != bufferWidth) {
        info.data[0] = new byte[bufferWidth];
      }
    }
  }

  /**
   * A bit depth other than 8 or 16 matches no case, so the tile is left unprocessed.
   */
  public final void processTile(TileInfo tileInfo) throws IOException {
    int bitsPerSample = source.colorInfo.getBitsPerSample(0);
    if (!source.planar) {
      switch (bitsPerSample) {
        case 8: {
          processInterleavedByteTile(tileInfo);
          break;
        }
        case 16: {
          processInterleavedShortTile(tileInfo);
          break;
        }
      }
    } else {
      switch (bitsPerSample) {
        case 8: {
          processPlanarByteTile(tileInfo);
          break;
        }
        case 16: {
          processPlanarShortTile(tileInfo);
          break;
        }
      }
    }
  }

  /**
   * Each byte[] array contains one channel of a color sapce. If DataBlock is planar than the planar
   * data is passed.
   */
  protected abstract void convert(byte[][] in, TileInfo info);

  /**
   * Each short[] array contains one channel of a color sapce. If DataBlock is planar than the
   * planar data is passed.
   *
   * @return processed data
   */
  protected abstract short[][] convert(short[][] in, TileInfo info);

  /**
   * With 2 bytes per output sample, the shorts are written whole in info's byte order; otherwise
   * only the high byte is kept, so 0xABCD becomes 0xAB.
   */
  static protected void shortsToBytes(short pixels[], TileInfo info) {
    if (info.colorInfo.getBytesPerSample(0) == 2) {
      Transformer.shortToByte(pixels, 0, pixels.length, info.data[0], 0, info.byteOrder == 19789);
      return;
    }

    byte[] buffer1 = info.data[0];
    for (int i = 0; i < pixels.length; i++) {
      buffer1[i] = (byte) (0xFF & (pixels[i] >> 8));
    }
  }

  protected void shortsToBytes(short[][] channels, TileInfo info) {
    if (info.planar) {
      if (info.colorInfo.getBytesPerSample(0) == 2) {
        for (int i = 0; i < channels.length; i++) {
          Transformer.shortToByte(channels[i], 0, source.width, info.data[i], 0,
              info.byteOrder == 19789);
        }
        return;
      }
      byte[][] buffer = info.data;
      for (int i = 0; i < channels.length; i++) {
        for (int j = 0; j < source.width; j++) {
          buffer[i][j] = (byte) (0xFF & (channels[i][j] >> 8));
        }
      }
    } else {
      // a converter gives interleaved output as one array, already in pixel order
      if (channels.length == 1) {
        shortsToBytes(channels[0], info);
        return;
      }
      // Interleaves the channels so that sample j of pixel i lands at i*channels.length+j.
      short[] data = new short[channels.length * source.width];
      int bi = 0;
      for (int i = 0; i < source.width; i++) {
        for (int j = 0; j < channels.length; j++) {
          data[bi++] = channels[j][i];
        }
      }
      if (info.colorInfo.getBytesPerSample(0) == 2) {
        Transformer.shortToByte(data, 0, data.length, info.data[0], 0, info.byteOrder == 19789);
        return;
      }

      byte[] buffer1 = info.data[0];
      for (int i = 0; i < data.length; i++) {
        buffer1[i] = (byte) (0xFF & (data[i] >> 8));
      }
    }
  }
}

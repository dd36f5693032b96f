/*
 * Reduces one row of packed samples to 1-bit output by error diffusion, spreading each pixel's
 * quantisation error to its right-hand neighbour and to three pixels of the next row. errorRow and
 * nextErrorRow persist between calls, so the error left at the end of one tile carries into the
 * next. processTile is synchronized because it changes them.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.TileInfo;
import com.cytania.reader.pro.TileProcessor;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

class DitherTileProcessor extends TileProcessor {
  int errorRow[];
  int nextErrorRow[];
  int maxValue;
  int threshold;

  public DitherTileProcessor(TileInfo info) {
    super(info);
    // For 8-bit samples, maxValue is 256 and threshold is 128.
    maxValue = 1 << info.colorInfo.getBitsPerSample(0);
    threshold = maxValue >> 1;
    errorRow = new int[info.width];
    nextErrorRow = new int[info.width];
  }

  public synchronized void processTile(TileInfo info) throws IOException {
    int bitsPerSample = source.colorInfo.getBitsPerSample(0);
    byte data[] = source.data[0];
    BitInputStream bis = new BitInputStream(new ByteArrayInputStream(data));
    bis.setBitsToRead(bitsPerSample);

    int zeroBit = 0;
    int oneBit = 0;

    // Colour space 1 writes 1 for values at or above the threshold; colour space 2 reverses this;
    // any other value throws.
    switch (info.colorInfo.getColorSpace()) {
      case 1:
        oneBit = 1;
      break;
      case 2:
        zeroBit = 1;
      break;
      default:
        throw new IllegalArgumentException(unsupportedColorSpaceMessage + info.colorInfo.getColorSpace());
    }

    // Moves the error owed from the previous call into errorRow and clears nextErrorRow before
    // this call adds to it.
    boolean cond = true;
    for (int i = 0; cond; i++) {
      if (cond = i < nextErrorRow.length) {
        errorRow[i] = nextErrorRow[i];
        nextErrorRow[i] = 0;
      }
    }

    ByteArrayBuffer bab = new ByteArrayBuffer();
    BitOutputStream bos = new BitOutputStream(bab);
    bos.setBitsToWrite(1);
    int v, errorPlus;
    int i = 0;
    int first = 0, second = 0, third = 0, fourth = 0;

    // Reads samples until the stream reports -1, then flushes the bits and stores them in
    // info.data[0].
    for (boolean loop = true; loop; i++) {
      v = bis.read();
      loop = v != -1;
      if (loop && i == errorRow.length) {
        // next row of the tile: its error is the one spread from this row
        int[] row = errorRow;
        errorRow = nextErrorRow;
        nextErrorRow = row;
        java.util.Arrays.fill(nextErrorRow, 0);
        i = 0;
        fourth = 0;
      }
      if (loop) {
        v += errorRow[i] + fourth;
      } else {
        bos.flush();
        info.data[0] = bab.toByteArray(info.data[0]);
        break;
      }

      // The error is v when the pixel falls below the threshold and v minus maxValue otherwise,
      // and >>4 takes a sixteenth of it: v=200 at 8 bits gives -56, then -4.
      errorPlus = v < threshold ? v : v - maxValue;
      errorPlus = errorPlus >> 4;
      first = errorPlus + errorPlus;

      // fourth is carried to the next pixel, the others go to the next row
      second = first + errorPlus;
      // second, third and fourth are 3, 5 and 7 sixteenths of the error: with errorPlus -4 they
      // are -12, -20 and -28.
      third = second + first;
      fourth = third + first;

      if (i > 0) {
        nextErrorRow[i - 1] += second;
      }
      nextErrorRow[i] += third;
      if (i + 1 < nextErrorRow.length) {
        nextErrorRow[i + 1] += errorPlus;
      }
  
      if (v < threshold) {
        bos.write(zeroBit);
      } else {
        bos.write(oneBit);
      }
    }

  }

  public void setThreshold(int threshold) {
    this.threshold = threshold;
  }

  public int getThreshold() {
    return threshold;
  }

  static private String unsupportedColorSpaceMessage;
  static {
    char[] cArray = "".toCharArray();
    for (int i1 = 0; i1 < cArray.length; i1++) {
      int i2;
      switch (i1 % 5) {
        case 0 : {
          i2 = 126;
          break;
        }
        case 1 : {
          i2 = 6;
          break;
        }
        case 2 : {
          i2 = 114;
          break;
        }
        case 3 : {
          i2 = 70;
          break;
        }
        default : {
          i2 = 92;
          break;
        }
      }
      cArray[i1] ^= i2;
    }
    unsupportedColorSpaceMessage = new String(cArray).intern();
  }
}

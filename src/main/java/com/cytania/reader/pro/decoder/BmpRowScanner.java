/*
 * Walks an RLE-compressed BMP pixel stream once, start to end, to record in the shared decoder
 * where each row's compressed data begins (rowOffsets) and how many bytes it takes (rowSizes). It
 * runs as a Runnable. The RLE stream reports row ends, the bitmap end and delta jumps by throwing
 * exceptions, and each catch updates the decoder's arrays. At the bitmap end it sets rowsReady; on
 * an I/O error it stores the exception in scanError instead.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.bmp.BmpReader;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.RLE4InputStream;
import com.cytania.uio.io.RLE8InputStream;
import com.cytania.uio.io.RLEInputStream;

import java.io.IOException;
import java.io.InputStream;

class BmpRowScanner implements Runnable {

  private BmpDecoder decoder;

  public void run() {
    scanRows();
  }

  protected void scanRows() {
    RLEInputStream rleStream = null;
    InputStream in = decoder.input.createInputStream(0);
    if (((BmpReader) decoder.reader).getCompression() == 1) { // RLE8
      rleStream = new RLE8InputStream(in);
    } else if (((BmpReader) decoder.reader).getCompression() == 2) { // RLE4
      rleStream = new RLE4InputStream(new BitInputStream(in));
    }

    // rowOffsets[0] is taken as the start of the first row, so the first offset this scan fills is
    // index 1.
    int currentRow = 1; // first row has index 1
    // Offsets are written at currentRow and sizes at currentRow - 1, so this bounds both: with 10
    // offsets and 10 sizes the last write is offsets[9] and sizes[8].
    int rowLimit = Math.min(decoder.rowOffsets.length, decoder.rowSizes.length + 1);
    while (true) {
      try {
        if (rleStream.read() < 0) {
          IOutils.closeStream(rleStream);
          rleStream = null;
          break;
        }
      } catch (RLEInputStream.EndOfLineException e) {
        if (currentRow < rowLimit) {
          // The underlying stream's position right after the end-of-line marker is where the next
          // row's data starts.
          decoder.rowOffsets[currentRow] = decoder.input.getChildPosition(in);
          decoder.rowSizes[currentRow - 1] = decoder.rowOffsets[currentRow] - decoder.rowOffsets[currentRow - 1];
          currentRow++;
        }
      } catch (RLEInputStream.EndOfBitmapException e) {
        IOutils.closeStream(rleStream);
        rleStream = null;
        if (currentRow - 1 < decoder.rowSizes.length && currentRow - 1 < decoder.rowOffsets.length) {
          // The last row's size runs from its start offset to the position just after the
          // end-of-bitmap marker.
          decoder.rowSizes[currentRow - 1] = decoder.input.getChildPosition(in) - decoder.rowOffsets[currentRow - 1];
        }
        decoder.rowsReady = true;
        break;
      } catch (RLEInputStream.DeltaRecordException e) {
        int dy = e.dy;
        // For a delta of dy rows, currentRow advances dy - 1 times, copying an offset one slot
        // forward each time; the guard keeps currentRow + 1 inside rowOffsets.
        for (int i = 1; i < dy && currentRow + 2 < decoder.rowOffsets.length; i++) {
          currentRow++;
          decoder.rowOffsets[currentRow + 1] = decoder.rowOffsets[currentRow];
        }
      } catch (IOException e) {
        // The scan stops without setting rowsReady.
        decoder.scanError = e;
        IOutils.closeStream(rleStream);
        rleStream = null;
        break;
      }
    }
  }

  BmpRowScanner(BmpDecoder bmpDecoder) {
    decoder = bmpDecoder;
    this.decoder = bmpDecoder;
  }
}

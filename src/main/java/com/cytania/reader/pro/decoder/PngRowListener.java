/*
 * Copies row data from the reader's load events into the owning PngDecoder's rowData.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.Rectangle;
import com.cytania.reader.png.LoadEvent;
import com.cytania.reader.png.LoadListener;

final class PngRowListener extends LoadListener {
  private final PngDecoder decoder;

  public void loading(LoadEvent e) {
    switch (e.eventType) {
      case 1:
        // store loaded row data by its row
        Rectangle r = e.getRegion();
        // With a region starting at y=10, an event for image row 12 lands in slot 2.
        decoder.rowData[decoder.roi == null ? r.y : r.y - decoder.roi.y] = e.getData();
        break;
    }
  }

  PngRowListener(PngDecoder decoder) {
    this.decoder = decoder;
  }
}

/*
 * Bridges load events to a BaselineDecoder: an event of type 1 hands a region of pixels to
 * decoder.setPixels, and type 2 reports completion through decoder.imageComplete with the event's
 * status; other event types are ignored.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.Rectangle;
import com.cytania.reader.png.LoadEvent;
import com.cytania.reader.png.LoadListener;

final class DecoderLoadListener extends LoadListener {

    public void loading(LoadEvent e) {
        switch (e.eventType) {
            case 1: {
                Rectangle region = e.getRegion();
                int scanline = e.getScanline();
                Object data = e.getData();
                // Pixel data arrives as either byte[] or int[]; both go to setPixels at offset 0
                // with the event's scanline as the scan size, and anything that is not a byte[] is
                // cast to int[].
                if (data instanceof byte[]) {
                    decoder.setPixels(region.x, region.y, region.width, region.height, decoder.getSourceColorModel(), (byte[]) data, 0, scanline);
                    return;
                }
                decoder.setPixels(region.x, region.y, region.width, region.height, decoder.getSourceColorModel(), (int[]) data, 0, scanline);
            }
            break;
            case 2: {
                decoder.imageComplete(e.status);
            }
            break;
        }
    }

    private final BaselineDecoder decoder;

    DecoderLoadListener(BaselineDecoder decoder) {
        this.decoder = decoder;
    }
}

package com.cytania.reader.png;

import com.cytania.java.Event;
import com.cytania.java.EventSource;
import com.cytania.java.Rectangle;
import com.cytania.reader.ColorInfo;

/**
 * Posted while image data is decoded: a block of pixels is ready (event type 1)
 * or a frame or the image is complete (event type 2).
 */
public class LoadEvent extends Event {
    /**
     * All load events share this ID. subId is passed through to Event.
     */
    public final static int ID = 5002;

    public final int eventType;
    public final int status;
    Rectangle region;
    int scanline;
    Object data;

    /**
     * Pixels decoded.
     *
     * @param region    the area the pixels cover
     * @param scanline  the distance between rows in data
     * @param colorInfo colour of the pixels
     * @param data      int[], byte[] or byte[][] (one array per channel)
     */
    public LoadEvent(EventSource source, int subId, Rectangle region, int scanline, ColorInfo colorInfo, Object data) {
        super(source, ID, subId);
        // A pixel event always has status 0.
        this.eventType = 1;
        this.status = 0;
        this.region = region;
        this.scanline = scanline;
        this.data = data;
    }

    /**
     * Frame or image complete.
     *
     * @param status an ImageConsumer status, SINGLEFRAMEDONE or STATICIMAGEDONE
     */
    public LoadEvent(EventSource source, int subId, int status) {
        // A completion event leaves region and data null and scanline 0. Check eventType before
        // using them.
        super(source, ID, subId);
        this.eventType = 2;
        this.status = status;
    }

    public Rectangle getRegion() {
        return region;
    }

    public int getScanline() {
        return scanline;
    }

    public Object getData() {
        return data;
    }
}

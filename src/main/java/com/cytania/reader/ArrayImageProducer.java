/*
 * Replays the pixel data held by an ArrayImageConsumer to AWT image consumers. Adding a consumer
 * at once sends dimensions, color model and hints, then the whole frame in one setPixels call,
 * then a completion status; startProduction and resend requests take the same path.
 */
package com.cytania.reader;

import com.cytania.util.Vector;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;

public class ArrayImageProducer implements ImageProducer {
  Vector consumers = new Vector();
  private final ArrayImageConsumer source;

  public ArrayImageProducer(ArrayImageConsumer source) {
    this.source = source;
  }

  /**
   * A consumer already registered is ignored; a failure during delivery becomes IMAGEERROR, and
   * the final status is sent only if the consumer has not removed itself meanwhile.
   */
  public synchronized void addConsumer(ImageConsumer ic) {
    if (isConsumer(ic)) {
      return;
    }
    consumers.add(ic);
    try {
      sendHeader(ic);
      sendPixels(ic, 0, 0, source.width, source.height);
      if (isConsumer(ic)) {
        ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
      }
    } catch (Exception e) {
      if (isConsumer(ic)) {
        ic.imageComplete(ImageConsumer.IMAGEERROR);
      }
    }
  }

  private void sendPixels(ImageConsumer ic, int x, int y, int w, int h) {
    int width = source.getWidth();
    // Row-major offset with a scan length equal to the width: width 100, x 5, y 2 gives 205.
    int off = width * y + x;
    ColorModel cm = source.getColorModel();
    if (source.barray != null) {
      ic.setPixels(x, y, w, h, cm, source.barray, off, width);
      if (!AbstractImageReader.isLite) {
        return;
      }
    }
    ic.setPixels(x, y, w, h, cm, source.iarray, off, width);
  }

  private void sendHeader(ImageConsumer ic) {
    ic.setDimensions(source.width, source.height);
    ic.setColorModel(source.getColorModel());
    ic.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES);
  }

  public boolean isConsumer(ImageConsumer ic) {
    return consumers.contains(ic);
  }

  public void removeConsumer(ImageConsumer ic) {
    consumers.remove(ic);
  }

  public void startProduction(ImageConsumer ic) {
    addConsumer(ic);
  }

  public void requestTopDownLeftRightResend(ImageConsumer ic) {
    startProduction(ic);
  }
}

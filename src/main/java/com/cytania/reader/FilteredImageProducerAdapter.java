package com.cytania.reader;

import com.cytania.java.Rectangle;

import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.IOException;

public class FilteredImageProducerAdapter extends ImageProducerAdapter {

  ImageProducer producer;
  ConsumerDelegate consumer;

  public FilteredImageProducerAdapter(ImageInfo ii) {
    super(ii);
    consumer = new ConsumerDelegate(this);
  }

  public void setProducer(ImageProducer prod) {
    producer = prod;
  }

  /**
   * The producer it filters delivers its reader's region already, at the region's origin:
   * a region set here is not applied again.
   */
  public void setROI(Rectangle roi) {
  }

  public void startProduction(ImageConsumer imageConsumer) {
    super.addConsumer(imageConsumer);
    producer.startProduction(consumer);
  }

  public int getWidth() {
    return 0;
  }

  public int getHeight() {
    return 0;
  }

  protected void loadImage() throws IOException {
  }
}

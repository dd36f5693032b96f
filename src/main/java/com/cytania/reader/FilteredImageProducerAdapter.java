package com.cytania.reader;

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

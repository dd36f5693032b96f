package com.cytania.reader.pro.decoder;

import com.cytania.java.Rectangle;
import com.cytania.reader.ImageReader;
import com.cytania.reader.jng.JNGReader;
import com.cytania.reader.mng.MNGReader;
import com.cytania.reader.png.PngReader;

import java.io.IOException;

public class MngDecoder extends ProxyDecoder {

  public MngDecoder(MNGReader reader, int index) throws IOException {
    this(reader, index, null);
  }

  public MngDecoder(MNGReader reader, int index, Rectangle r) throws IOException {
    super(reader, index, r);
  }

  protected ImageDecoder createDecoder() throws IOException {
    ImageReader childReader = ((MNGReader) reader).getReader(index);
    if (childReader instanceof PngReader) {
      return new PngDecoder((PngReader) childReader, roi);
    }
    else if (childReader instanceof JNGReader) {
      return new JngDecoder((JNGReader) childReader, roi);
    }
    else {
      throw new RuntimeException(messages);
    }
  }

  private static final String messages;

  static { // decode strings
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] ^= i % 5 == 0 ? ']' : i % 5 == 1 ? '!' : i % 5 == 2 ? '\u0002' : i % 5 == 3 ? 'E' : '\u0015';
    }
    messages = new String(chars).intern();
  }
}

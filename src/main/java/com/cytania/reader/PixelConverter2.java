package com.cytania.reader;

import com.cytania.java.ColorModel;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.RandomAccessOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * This class converts pixels to a block of image data.
 * When AbstractImageReader.strictMode is set, the first pass of each loop skips its bound check.
 */

class PixelConverter2 {

	private static String modeName;
	static
	{
		// XOR-decoded at class load
		char[] CHARS = "".toCharArray();
		char[] buf = CHARS;
		int i = 0;
		while (i < buf.length)
		{
			char c = buf[i];
			switch (i % 5)
      {
      case 0:
        c = (char)(c ^ 'e');
        break;
      case 1:
        c = (char)(c ^ 'G');
        break;
      case 2:
        c = (char)(c ^ 'a');
        break;
      case 3:
        c = (char)(c ^ '`');
        break;
      default:
        c = (char)(c ^ 0x17);
      }
			buf[i] = c;
      i++;
    }
    modeName = new String(CHARS).intern();
	}

  /**
   * Converts pixels to a block of gray image data
   * 
   * @param consumer ImageConsumer
   * @param pixelData block of pixels to convert
   * @param offset offset to pixelData
   * @param scansize how many bytes one row uses
   * @param x first column of the block
   * @param y first row of the block
   * @param w block width
   * @param h block height
   * @param model color model
   */
	static void convertBytes(ArrayImageConsumer consumer, byte[] pixelData, int offset, int scansize, int x, int y, int w, int h,
    ColorModel model) {
    boolean FALLTHROUGH = AbstractImageReader.strictMode;
		if(consumer.barray == null) consumer.barray = new byte[consumer.length];
		int bitCount = model.getPixelSize();

        // rows of one byte per pixel, as ImageProducers hand them
        if (bitCount == 8 || scansize >= w) {
          indexedBytesToBarray(consumer, pixelData, offset, scansize, x, y, w, h, model);
          if (!FALLTHROUGH)
            return;
        }

        if (w*bitCount == scansize*8) {
          unpackBitsToBytesRows(consumer, pixelData, offset, scansize, bitCount, x, y, w, h, model);
          if (!FALLTHROUGH)
            return;
        }
        unpackBitsToBytes(consumer, pixelData, offset, scansize, bitCount, h, x, y, w, model);
  }
  
  /**
   * Converts pixels to a block of RGB image data
   * 
   * @param consumer ImageConsumer
   * @param pixelData block of pixels to convert
   * @param offset offset to pixelData
   * @param scansize how many bytes one row uses
   * @param x first column of the block
   * @param y first row of the block
   * @param w block width
   * @param h block height
   * @param model color model
   */
  static void convertBytesToInts(ArrayImageConsumer consumer, byte[] pixelData, int offset, int scansize, int x, int y, int w, int h,
    ColorModel model) {
    boolean FALLTHROUGH = AbstractImageReader.strictMode;
		if(consumer.iarray == null) consumer.iarray = new int[consumer.length];
		int bitCount = model.getPixelSize();
        // rows of one byte per pixel, as ImageProducers hand them
        if (bitCount == 8 || scansize >= w) {
          bytesToRgb(consumer, pixelData, offset, scansize, x, y, w, h, model);
          if (!FALLTHROUGH)
            return;
        }
      
        if (w*bitCount == scansize*8) {
          unpackBitsToRgb(consumer, pixelData, offset, scansize, bitCount, h, x, y, w, model);
          if (!FALLTHROUGH)
            return;
        }
        unpackBitsToInts(consumer, pixelData, offset, scansize, bitCount, x, y, w, h, model);
  }

  /**
   * Put scanlines to a block in the memory.
   * @param consumer ImageConsumer
   * @param pixelData block of pixels to convert
   * @param offset offset to pixelData
   * @param scansize how many bytes one row uses
   * @param x first column of the block
   * @param y first row of the block
   * @param w block width
   * @param h block height
   */
	static void convertBytesByScanline(ArrayImageConsumer consumer, byte[] pixelData, int offset, int scansize, int x, int y, int w,
    int h) {
    boolean FALLTHROUGH = AbstractImageReader.strictMode;
		int bitCount = consumer.colorModel.getPixelSize();
		int scanline = consumer.getScanline();
		if(consumer.barray == null) consumer.barray = new byte[scanline*consumer.height];
        if (bitCount == 8) {
          copyByteRows(consumer, pixelData, offset, scansize, x, y, w, h, scanline);
          if (!FALLTHROUGH)
            return;
        }

        if (w == scansize) {
          repackBitsRows(consumer, pixelData, offset, scansize, bitCount, x, y, w, h, scanline);
          if (!FALLTHROUGH)
            return;
        }
        repackBits(consumer, pixelData, offset, scansize, bitCount, x, y, w, h, scanline);
  }

	static void unpackBitsToBytes(ArrayImageConsumer consumer, byte[] pixelData, int offset, int scansize, int bitCount, int h, int x, int y,
			int w, ColorModel model) {
    boolean FALLTHROUGH = AbstractImageReader.strictMode;

    boolean skipLoop = FALLTHROUGH;
    int i = 0;
		while(skipLoop || i < h) {
			skipLoop = false;
			ByteArrayInputStream buffer = new ByteArrayInputStream(pixelData, offset + i*scansize, scansize);
			BitInputStream bis = new BitInputStream(buffer);
			bis.setBitsToRead(bitCount);
			int baseOffset = (i + y)*consumer.width + x;

      boolean skipLoop2 = FALLTHROUGH;
      int j = 0;
			while(skipLoop2 || j < w) {
				skipLoop2 = false;
				int v = ArrayImageConsumer.readByte(bis) & 0xff;
				int red = model.getRed(v);
				int green = model.getGreen(v);
				int blue = model.getBlue(v);
				consumer.barray[baseOffset + j] = consumer.toGray(red, green, blue);
        j++;
      }
      i++;
    }
	}

	static void unpackBitsToBytesRows(ArrayImageConsumer consumer, byte[] pixelData, int offset, int scansize, int bitCount, int x, int y,
			int w, int h, ColorModel model) {
    boolean FALLTHROUGH = AbstractImageReader.strictMode;
		BitInputStream bis = new BitInputStream(new ByteArrayInputStream(pixelData, offset, scansize*h));
		bis.setBitsToRead(bitCount);

    boolean skipLoop = FALLTHROUGH;
    int i = 0;
		while(skipLoop || i < h) {
			skipLoop = false;
			int baseOffset = (i + y)*consumer.width + x;

      boolean skipLoop2 = FALLTHROUGH;
      int j = 0;
      while (skipLoop2 || j < w) {
        skipLoop2 = false;
        int v = ArrayImageConsumer.readByte(bis) & 0xff;
        if (v == 0) {
          v = 0;
        }
				int red = model.getRed(v);
				int green = model.getGreen(v);
				int blue = model.getBlue(v);

				consumer.barray[baseOffset + j] = consumer.toGray(red, green, blue);
        j++;
      }
      i++;
		}
	}

	static void indexedBytesToBarray(ArrayImageConsumer consumer, byte[] pixelData, int offset, int scansize, int x, int y, int w, int h,
    ColorModel model) {
    boolean FALLTHROUGH = AbstractImageReader.strictMode;
		int baseOffset = offset;

    boolean skipLoop = FALLTHROUGH;
		int i = 0;
    while(skipLoop || i < h) {
			skipLoop = false;
			int bufferOffset = (i + y)*consumer.width + x;

      boolean skipLoop2 = FALLTHROUGH;
			int j = 0;
      while(skipLoop2 || j < w) {
				skipLoop2 = false;
				int v = pixelData[baseOffset + j] & 0xff;
				int red = model.getRed(v);
				int green = model.getGreen(v);
				int blue = model.getBlue(v);
				consumer.barray[bufferOffset + j] = consumer.toGray(red, green, blue);
        j++;
      }

			baseOffset += scansize;
      i++;
		}
	}

	static void unpackBitsToInts(ArrayImageConsumer consumer, byte[] pixelData, int offset, int scansize, int bitCount, int x, int y,
			int w, int h, ColorModel model) {
    boolean FALLTHROUGH = AbstractImageReader.strictMode;

    boolean skipLoop = FALLTHROUGH;
    int i = 0;
		while(skipLoop || i < h) {
			skipLoop = false;
			ByteArrayInputStream buffer = new ByteArrayInputStream(pixelData, offset + i*scansize, scansize);
			BitInputStream bis = new BitInputStream(buffer);
			bis.setBitsToRead(bitCount);
			int bufferOffset = (i + y)*consumer.width + x;

      boolean skipLoop2 = FALLTHROUGH;
      int j = 0;
			while(skipLoop2 || j < w) {
				skipLoop2 = false;
				int v = ArrayImageConsumer.readByte(bis);
				consumer.iarray[bufferOffset + j] = model.getRGB(v & 0xff);
        j++;
      }

      i++;
		}
	}

	static void unpackBitsToRgb(ArrayImageConsumer consumer, byte[] pixelData, int offset, int scansize, int bitCount, int h, int x, int y,
			int w, ColorModel model) {
    boolean FALLTHROUGH = AbstractImageReader.strictMode;
		BitInputStream bis = new BitInputStream(new ByteArrayInputStream(pixelData, offset, scansize*h));
		bis.setBitsToRead(bitCount);

    boolean skipLoop = FALLTHROUGH;
    int i = 0;
		while(skipLoop || i < h) {
			skipLoop=false;
			int bufferOffset = (i + y)*consumer.width + x;

      boolean skipLoop2 = FALLTHROUGH;
      int j = 0;
			while(skipLoop2 || j < w) {
				skipLoop2 = false;
				consumer.iarray[bufferOffset + j] = model.getRGB(ArrayImageConsumer.readByte(bis));
        j++;
      }

      i++;
		}
	}

	static void bytesToRgb(ArrayImageConsumer consumer, byte[] pixelData, int offset, int scansize, int x, int y, int w, int h, ColorModel model) {
    boolean FALLTHROUGH = AbstractImageReader.strictMode;
		int baseOffset = offset;

    boolean skipLoop = FALLTHROUGH;
    int i = 0;
		while(skipLoop || i < h) {
			skipLoop = false;
			int bufferOffset = (i + y)*consumer.width + x;

      boolean skipLoop2 = FALLTHROUGH;
			int j = 0;
      while(skipLoop2 || j < w) {
				skipLoop2 = false;
				int v = pixelData[baseOffset + j] & 0xff;
				consumer.iarray[bufferOffset + j] = model.getRGB(v);
        j++;
      }

			baseOffset += scansize;
			i++;
		}
	}

	static void repackBits(ArrayImageConsumer consumer, byte[] pixelData, int offset, int scansize, int bitCount, int x, int y, int w, int h,
			int scanline) {
		RandomAccessIO rafInput = createRandomAccess(consumer.barray);

    boolean skipLoop = AbstractImageReader.strictMode;
    int i = 0;
		while(skipLoop || i < h) {
			skipLoop = false;
			int baseOffset = offset + i*scansize;
			int outputOffset = (i + y)*scanline + x*bitCount/8;
			ByteArrayInputStream buffer = new ByteArrayInputStream(pixelData, baseOffset, scansize);
			BitInputStream bis = new BitInputStream(buffer);
			bis.setBitsToRead(bitCount);
			RandomAccessOutputStream os = new RandomAccessOutputStream(rafInput, outputOffset);
			BitOutputStream bos = new BitOutputStream(os);
			bos.setBitsToWrite(bitCount);
			ArrayImageConsumer.copyStream(bos, bis, w);
			flushQuietly(os);
      i++;
		}
		IOutils.closeStream((RandomAccessInput) rafInput);
	}

	static void repackBitsRows(ArrayImageConsumer consumer, byte[] pixelData, int offset, int scansize, int bitCount, int x, int y, int w, int h,
			int scanline) {
		int baseOffset = offset;
		int outputOffset = y*scanline;
		BitInputStream bis = new BitInputStream(new ByteArrayInputStream(pixelData, baseOffset, scansize*h));
		int copyBits = (bitCount != 1 && (bitCount % 2) != 0) ? 8 : bitCount;
		outputOffset += x*copyBits/8;
		// one byte per source pixel
		bis.setBitsToRead(8);
		RandomAccessIO rafInput = createRandomAccess(consumer.barray);

    boolean skipLoop = AbstractImageReader.strictMode;
    int i = 0;
		while(skipLoop || i < h) {
			skipLoop = false;
			RandomAccessOutputStream os = new RandomAccessOutputStream(rafInput, outputOffset);
			BitOutputStream bos = new BitOutputStream(os);
			bos.setBitsToWrite(copyBits);
			ArrayImageConsumer.copyStream(bos, bis, w);
			outputOffset += scanline;
      i++;
		}
	}

	static void copyByteRows(ArrayImageConsumer consumer, byte[] pixelData, int offset, int scansize, int x, int y, int w, int h,
			int scanline) {
		boolean FALLTHROUGH = AbstractImageReader.strictMode;
		int baseOffset = offset;
		int outputOffset = y*scanline;

    boolean skipLoop = FALLTHROUGH;
    int i = 0;
		while(skipLoop || i < h) {
			skipLoop = false;
			int baseOffset2 = baseOffset;
			int outputOffset2 = outputOffset + x;

      boolean skipLoop2 = FALLTHROUGH;
			int j = 0;
      while(skipLoop2 || j < w) {
				skipLoop2 = false;
				byte v = pixelData[baseOffset2 + j];
				consumer.barray[outputOffset2 + j] = v;
        j++;
      }

			baseOffset += scansize;
			outputOffset += scanline;
      i++;
		}
	}

	static void flushQuietly(RandomAccessOutputStream os) {
		try {
			os.flush();
		} catch(IOException ex) {
		}
	}

	static RandomAccessIO createRandomAccess(byte[] barray) {
    RandomAccessIO rafInput = null;
    try {
      rafInput = (RandomAccessIO) new UIOStreamBuilder(barray).setMode(modeName).create();
    } catch(IOException ex) {
      throw new RuntimeException(ex.getMessage());
    }
    return rafInput;
  }

  /**
   * Puts data block to an array.
   * 
   * @param consumer ImageConsumer
   * @param iData data block to put
   * @param offset offset to data
   * @param scansize how many ints one row uses
   * @param x first column of the block
   * @param y first row of the block
   * @param w block width
   * @param h block height
   * @param model color model
   */
  static void convertIntsToBarray(ArrayImageConsumer consumer, int[] iData, int offset, int scansize, int x, int y, int w, int h, ColorModel model) {
    boolean FALLTHROUGH = AbstractImageReader.strictMode;
		if (consumer.barray == null)
			consumer.barray = new byte[consumer.length];
		int baseOffset = offset;

    boolean skipLoop = FALLTHROUGH;
		int i = 0;
    while (skipLoop || i < h) {
      skipLoop = false;
      int bufferOffset = (i + y) * consumer.width;

      boolean skipLoop2 = FALLTHROUGH;
      int j = 0;
      while (skipLoop2 || j < w) {
        skipLoop2 = false;
        int v = iData[baseOffset + j];
        int red = model.getRed(v);
        int green = model.getGreen(v);
        int blue = model.getBlue(v);
        
        consumer.barray[bufferOffset + j + x] = consumer.toGray(red, green, blue);
        j++;
      }

      baseOffset += scansize;
			i++;
    }
  }

  /**
   * Puts data block to an array.
   * 
   * @param consumer ImageConsumer
   * @param iData data block to put
   * @param offset offset to data
   * @param scansize how many ints one row uses
   * @param x first column of the block
   * @param y first row of the block
   * @param w block width
   * @param h block height
   * @param model color model
   */
  static void convertIntsToIarray(ArrayImageConsumer consumer, int[] iData, int offset, int scansize, int x, int y, int w, int h, ColorModel model) {
		boolean FALLTHROUGH = AbstractImageReader.strictMode;
		if (consumer.iarray == null)
			consumer.iarray = new int[consumer.length];
		int baseOffset = offset;

    boolean skipLoop = FALLTHROUGH;
    int i = 0;
		while(skipLoop || i < h) {
			skipLoop = false;
			int bufferOffset = (i + y) * consumer.width;

			boolean skipLoop2 = FALLTHROUGH;
			int j = 0;
      while(skipLoop2 || j < w) {
        skipLoop2 = false;
				consumer.iarray[bufferOffset + j + x] = model.getRGB(iData[baseOffset + j]);
        j++;
      }

      baseOffset += scansize;
			i++;
		}
	}

  /**
   * Copies a block of RGB ints to the consumer's int array.
   */
  static void copyIntsRegion(ArrayImageConsumer consumer, int[] iData, int offset, int scansize, int x, int y, int w, int h) {
    boolean FALLTHROUGH = AbstractImageReader.strictMode;
    if (consumer.iarray == null)
      consumer.iarray = new int[consumer.length];
    int baseOffset = offset;

    boolean skipLoop = FALLTHROUGH;
    int i = 0;
    while (skipLoop || i < h) {
      skipLoop = false;
      int bufferOffset = (i + y) * consumer.width;

      boolean skipLoop2 = FALLTHROUGH;
      int j = 0;
      while (skipLoop2 || j < w) {
        skipLoop2 = false;
        consumer.iarray[bufferOffset + j + x] = iData[baseOffset + j];
        j++;
      }

      baseOffset += scansize;
      i++;
    }
  }
}

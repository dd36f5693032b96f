/*
 * Reads a hex-encoded palette image from an EPS stream. The constructor parses the byte length,
 * color space and color model from one argument list and width, height and pixel size from the
 * other, then loadData reads the raw bytes at dataOffset. loadData counts the bytes that are not
 * line breaks or '%', wraps the bytes as a new in-memory input, fills the 768-byte palette through
 * HexByteReader.readHexBytes and builds an opaque ARGB colorTable from it. The query methods
 * report a single image whose channel and color info depend on pixelSize, and getProducer0 hands
 * this reader to an IndexedImageProducer.
 */
package com.cytania.reader.eps;

import com.cytania.java.Rectangle;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.parser.Arguments;
import com.cytania.reader.pro.ColorTable;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class PaletteEpsReader extends AbstractImageReader
{
  /**
   * Message fragments used by the pixelSize exceptions and by getResolutionUnit, filled once by
   * the static block below.
   */
  private static String[] strings;

  static
  {
    strings = new String[]{decode(""), decode("")};
  }

  // each char is XORed with a five-value repeating key
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 127;
          break;
        case 1:
          key = 99;
          break;
        case 2:
          key = 109;
          break;
        case 3:
          key = 112;
          break;
        default:
          key = 16;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  long dataOffset;

  int dataLength;

  int significantCount;

  String colorSpace;

  String colorModel;

  int width, height, pixelSize;

  Rectangle roi;

  byte[] data;

  long dataEnd;

  byte[] palette;

  int[] colorTable;

  RandomAccessInput decodedInput;

  /**
   * dimensions gives width, height and pixel size at positions 0..2, and dataArgs gives byte
   * length, color space and color model. Data is read eagerly, so an I/O error surfaces here.
   */
  public PaletteEpsReader(Arguments dimensions, Arguments dataArgs, RandomAccessInput input, long dataOffset) throws IOException
  {
    super();
    this.ro = input;
    this.dataOffset = dataOffset;
    dataLength = parseInt(dataArgs.getArgument(0));
    colorSpace = dataArgs.getArgument(1);
    colorModel = dataArgs.getArgument(2);

    width = parseInt(dimensions.getArgument(0));
    height = parseInt(dimensions.getArgument(1));
    pixelSize = parseInt(dimensions.getArgument(2));

    loadData();
  }

  private static int parseInt(String s)
  {
    // Throws NumberFormatException on non-numeric text; the boxed result is unboxed on return.
    return Integer.valueOf(s);
  }

  public int getImageCount()
  {
    return 1;
  }

  public int getWidth(int imageIndex)
  {
    return width;
  }

  public int getHeight(int imageIndex)
  {
    return height;
  }

  public int getPixelSize(int imageIndex)
  {
    return pixelSize;
  }

  public void setROI(int imageIndex, Rectangle rect)
  {
    roi = rect;
  }

  public Rectangle getROI(int imageIndex)
  {
    return roi;
  }

  public int getChannelCount(int imageIndex)
  {
    // Rounds bits up to whole bytes, so pixel sizes 1, 2, 4 and 8 all give 1.
    return (pixelSize + 7) / 8;
  }

  public int getAvailableChannels(int imageIndex)
  {
    int channels;
    // Only pixel sizes 1, 2, 4 and 8 are accepted; any other size throws.
    switch (pixelSize)
    {
      case 1:
        channels = 327680;
        break;
      case 2:
      case 4:
        channels = 393216;
        break;
      case 8:
        channels = 131079;
        break;
      default:
        throw new IllegalArgumentException(strings[0] + pixelSize);
    }
    return channels;
  }

  public int getOriginalChannels(int imageIndex)
  {
    int channels;
    switch (pixelSize)
    {
      case 1:
        channels = 65536;
        break;
      case 2:
      case 4:
      case 8:
        channels = 131072;
        break;
      default:
        throw new IllegalArgumentException(strings[0] + pixelSize);
    }
    return channels;
  }

  public ImageProducerAdapter getProducer0(int imageIndex) throws IOException
  {
    int channels = getAvailableChannels(imageIndex);
    return getProducer0(imageIndex, channels);
  }

  public ImageProducerAdapter getProducer0(int imageIndex, int channels) throws IOException
  {
    // channels is passed to the producer unchanged, and the producer reads from this reader.
    return new IndexedImageProducer(this, channels);
  }

  public Rational getXResolution(int imageIndex)
  {
    return null;
  }

  public Rational getYResolution(int imageIndex)
  {
    return null;
  }

  public String getResolutionUnit(int imageIndex)
  {
    return strings[1];
  }

  public ColorInfo getColorInfo(int imageIndex) throws IOException
  {
    ColorInfoBuilder builder;

    // One-bit images get color space 1 and no table; other sizes use the palette as a table of 3
    // bytes per entry.
    if (pixelSize == 1)
      builder = new ColorInfoBuilder().setColorSpace(1).setBitsPerSample(getBitsPerSample(imageIndex));
    else
      builder = new ColorInfoBuilder().setColorTable(new ColorTable.ColorTableByte(pixelSize, palette, 3)).setBitsPerSample(new int[]{pixelSize});

    return builder.create();
  }

  public int getSamplesPerPixel(int imageIndex)
  {
    return (pixelSize + 7) / 8;
  }

  public int[] getBitsPerSample(int imageIndex)
  {
    // One entry per sample, each equal to pixelSize; for 8 bits this gives {8}.
    int samplesPerPixel = getSamplesPerPixel(imageIndex);
    int[] bitsPerSample = new int[samplesPerPixel];
    for (int i = 0; i < bitsPerSample.length; i++)
    {
      bitsPerSample[i] = pixelSize;
    }
    return bitsPerSample;
  }

  void loadData() throws IOException
  {
    RandomAccessInput input = getInput();
    input.seek(dataOffset);

    HexByteReader reader = new HexByteReader();

    // Checked before allocation, since a negative length would otherwise fail inside readBytes
    // when it creates the array.
    if (dataLength < 0)
      throw new IOException("Invalid data length: " + dataLength);
    data = readBytes(input, dataLength);
    // Starts at the raw byte count and drops by one for each ignored byte below; the four bytes 0,
    // A, CR, LF leave 2.
    significantCount = data.length;

    // line breaks and '%' do not count as data bytes
    byte[] t = new byte[256];
    t['\n'] = 1;
    t['\r'] = 1;
    t['%'] = 1;

    for (int i = 0; i < data.length; i++)
    {
      int i1 = data[i] & 0xFF;
      int d = t[i1];
      if (d != 0)
        significantCount -= d;
    }

    // The palette is read from this in-memory copy, so the file pointer taken below is an offset
    // into data, not into the file.
    decodedInput = new UIOStreamBuilder(data).create();

    palette = new byte[256 * 3];

    reader.readHexBytes(palette, decodedInput);
    // Marks where the palette's hex text ended within data.
    dataEnd = decodedInput.getFilePointer();

    // set color table
    colorTable = new int[256];
    int pos = 0;
    for (int i = 0; i < colorTable.length; i++)
    {
      int r = palette[pos++] & 0xFF;
      int g = palette[pos++] & 0xFF;
      int b = palette[pos++] & 0xFF;

      // Entry i packs palette bytes 3i..3i+2 as opaque ARGB; r=0x12, g=0x34, b=0x56 gives
      // 0xFF123456.
      colorTable[i] = 0xFF000000 | r << 16 | g << 8 | b;
    }
  }

  private static byte[] readBytes(RandomAccessInput input, int length) throws IOException
  {
    // Lengths up to 64 KiB are read in one call, and larger ones in 64 KiB chunks with the last
    // trimmed to the remainder; 150000 reads 65536, 65536, then 18928.
    final int chunkSize = 65536;
    if (length <= chunkSize)
    {
      byte[] b = new byte[length];
      input.readFully(b);
      return b;
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
    byte[] chunk = new byte[chunkSize];
    int remaining = length;
    while (remaining > 0)
    {
      if (remaining < chunk.length)
        chunk = new byte[remaining];
      input.readFully(chunk);
      out.write(chunk, 0, chunk.length);
      remaining -= chunk.length;
    }
    return out.toByteArray();
  }

  static final char[] HEX_DIGITS = new char[]
  {
      '0', '1', '2', '3', '4', '5', '6', '7', //0
      '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', //1
  };

  /**
   * Maps a character code to its hex digit value or -1; only '0'-'9' and uppercase 'A'-'F' are
   * set.
   */
  static int[] HEX_VALUES = new int[256];
  static
  {
    for (int i = 0; i < HEX_VALUES.length; i++)
    {
      HEX_VALUES[i] = -1;
    }
    for (int i = 0; i < HEX_DIGITS.length; i++)
    {
      HEX_VALUES[HEX_DIGITS[i]] = i;
    }
  }
}

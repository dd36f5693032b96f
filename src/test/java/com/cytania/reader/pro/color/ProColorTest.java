package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.pro.TileInfo;
import org.junit.jupiter.api.Test;

import java.util.Hashtable;

import static com.cytania.uio.io.StreamsTest.bytes;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The tile processors of pro.color, made by their factories, on small rows. (In this package: the
 * processors and factories are package-private.)
 */
class ProColorTest {

    /** A tile of one row in the colour space, 8 bit samples, the data planar or interleaved. */
    static TileInfo tile(int colorSpace, int channels, int width, boolean planar, byte[]... data) {
        int[] bps = new int[channels];
        java.util.Arrays.fill(bps, 8);
        TileInfo tile = new TileInfo(new ColorInfoBuilder().setColorSpace(colorSpace).setBitsPerSample(bps).create(), null, width, 1);
        tile.planar = planar;
        tile.data = data.length > 0 ? data : new byte[1][];
        return tile;
    }

    static TileInfo process(ColorConverterFactory factory, Hashtable options, TileInfo in, TileInfo out) throws Exception {
        factory.createProcessor(in, options).processTile(out);
        return out;
    }

    /** YCbCr to RGB (planar and interleaved input), CMYK to RGB and RGB to CMYK, RGB to YCbCr. */
    @Test
    void convertsYccAndCmyk() throws Exception {
        Hashtable none = new Hashtable();
        // pure red and mid grey in YCbCr
        TileInfo rgb = process(new YccToRgbProcessorFactory(), none,
                tile(3, 3, 2, true, bytes(76, 128), bytes(85, 128), bytes(255, 128)), tile(10, 3, 2, true));
        assertArrayEquals(bytes(254, 128), rgb.data[0]);
        assertArrayEquals(bytes(0, 128), rgb.data[1]);
        assertArrayEquals(bytes(0, 128), rgb.data[2]);
        rgb = process(new YccToRgbProcessorFactory(), none,
                tile(3, 3, 2, false, bytes(76, 85, 255, 128, 128, 128)), tile(10, 3, 2, false));
        assertArrayEquals(bytes(254, 0, 0, 128, 128, 128), rgb.data[0]);
        // full red chroma, no blue: red past 255 stays 255, and blue below 0 stays 0
        rgb = process(new YccToRgbProcessorFactory(), none,
                tile(3, 3, 1, true, bytes(128), bytes(0), bytes(255)), tile(10, 3, 1, true));
        assertArrayEquals(new byte[][]{bytes(255), bytes(81), bytes(0)}, rgb.data);

        TileInfo cmyk = process(new SixBitProcessorFactoryB(), none, tile(10, 3, 1, true, bytes(255), bytes(51), bytes(0)), tile(6, 4, 1, true));
        assertArrayEquals(new byte[][]{bytes(0), bytes(204), bytes(255), bytes(0)}, cmyk.data);
        rgb = process(new SixBitProcessorFactory(), none, tile(6, 4, 1, true, bytes(0), bytes(204), bytes(255), bytes(0)), tile(10, 3, 1, true));
        assertArrayEquals(new byte[][]{bytes(255), bytes(51), bytes(0)}, rgb.data);
        // ink and black past white give 0, in 8 bits and in 16-bit interleaved samples, each pixel written
        rgb = process(new SixBitProcessorFactory(), none, tile(6, 4, 1, true, bytes(200), bytes(0), bytes(0), bytes(100)), tile(10, 3, 1, true));
        assertArrayEquals(new byte[][]{bytes(0), bytes(155), bytes(155)}, rgb.data);
        TileInfo wide = new TileInfo(new ColorInfoBuilder().setColorSpace(6).setBitsPerSample(new int[]{16, 16, 16, 16}).create(), null, 2, 1);
        wide.byteOrder = 19789;
        wide.data = new byte[][]{bytes(0, 0, 0xcc, 0, 0xff, 0, 0, 0, 0xff, 0, 0, 0, 0, 0, 1, 0)};
        assertArrayEquals(bytes(255, 51, 0, 0, 254, 254), process(new SixBitProcessorFactory(), none, wide, tile(10, 3, 2, false, new byte[6])).data[0]);
        // magenta to YCbCr
        TileInfo ycc = process(new ThreeBitProcessorFactory(), none, tile(10, 3, 1, true, bytes(255), bytes(0), bytes(255)), tile(3, 3, 1, true));
        assertArrayEquals(new byte[][]{bytes(105), bytes(84), bytes(106)}, ycc.data);
    }

    /** sRGB to grey in one step and through XYZ, to XYZ, and to sRGB through XYZ and back. */
    @Test
    void convertsThroughColorSpaces() throws Exception {
        Hashtable options = new Hashtable();
        options.put(ColorConverterFactory.RGB_TO_GREY_COLOR, ColorSpace.S_RGB);
        TileInfo in = tile(10, 3, 2, true, bytes(255, 255), bytes(0, 255), bytes(0, 255));
        assertArrayEquals(bytes(54, 255), process(new RgbToGreyLabProcessorFactory(), options, in, tile(12, 1, 2, false)).data[0]);
        options.put(ColorConverterFactory.RGB_TO_GREY_LAB, Boolean.TRUE);
        assertArrayEquals(bytes(54, 255), process(new RgbToGreyLabProcessorFactory(), options, in, tile(12, 1, 2, false)).data[0]);

        TileInfo xyz = process(new EightBitProcessorFactory(), options, tile(10, 3, 1, true, bytes(255), bytes(0), bytes(0)), tile(8, 3, 1, true));
        assertArrayEquals(new byte[][]{bytes(105), bytes(54), bytes(4)}, xyz.data);
        byte[][] colour = {bytes(10), bytes(200), bytes(30)};
        assertArrayEquals(colour, process(new NineBitProcessorFactory(), options, tile(10, 3, 1, true, colour), tile(9, 3, 1, true)).data);
        assertArrayEquals(colour, process(new ColorSpaceToRgbProcessorFactory(), options, tile(8, 3, 1, true, colour), tile(9, 3, 1, true)).data);
        // without a colour space in the options, both ways take sRGB
        Hashtable none = new Hashtable();
        assertArrayEquals(xyz.data, process(new EightBitProcessorFactory(), none, tile(10, 3, 1, true, bytes(255), bytes(0), bytes(0)), tile(8, 3, 1, true)).data);
        assertArrayEquals(colour, process(new ColorSpaceToRgbProcessorFactory(), none, tile(8, 3, 1, true, colour), tile(9, 3, 1, true)).data);
    }

    /** Grey to binary by threshold and by dither (over two rows), and binary back to grey. */
    @Test
    void convertsGreyAndBinary() throws Exception {
        Hashtable options = new Hashtable();
        TileInfo grey = tile(12, 1, 4, false, bytes(10, 200, 127, 128));
        assertArrayEquals(bytes(0x50), process(new GreyToBinaryProcessorFactory(), options, grey, tile(1, 1, 4, false)).data[0]);

        options.put(ColorConverterFactory.GREY_TO_BINARY_TYPE_KEY, ColorConverterFactory.GREY_TO_BINARY_TYPE_LS);
        TileInfo twoRows = tile(12, 1, 4, false, bytes(128, 128, 128, 128, 128, 128, 128, 128));
        byte[] dithered = process(new GreyToBinaryProcessorFactory(), options, twoRows, tile(1, 1, 4, false)).data[0];
        // mid grey dithers to every other pixel set, the error passed on with its sign
        assertEquals(4, Integer.bitCount(dithered[0] & 0xff));

        assertArrayEquals(bytes(255, 0, 255, 0, 0, 0, 0, 255),
                process(new BitPackProcessorFactory(), options, tile(1, 1, 8, false, bytes(0xa1)), tile(12, 1, 8, false)).data[0]);
    }
}

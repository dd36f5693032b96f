/*
 * Decodes palette-indexed PNG samples as a RowDecoder variant. readPixel reads one index of 1, 2,
 * 4 or 8 bits and returns an alpha byte above the palette color for that index. readLine repacks a
 * row of indices into a byte array. getColorModel turns the palette bytes into an IndexColorModel
 * with one entry for every possible index.
 */
package com.cytania.reader.png;

import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.InputStream;

class PaletteRowDecoder extends RowDecoder {
	
    public PaletteRowDecoder(PngReader reader) {
        super(reader);
    }

    public int readPixel(InputStream is) throws IOException {
        int index = 0;
        int alpha = 255;
        int bps = header.getBPS();
        switch(bps) {
            case 0x1:
            case 0x2:
            case 0x4: {
                for(int i = 0; i < bps; i++)
                    index = (index << 1) | readBit(is);

                if(alphaPalette != null)
                    alpha = alphaPalette.getAlpha(index, index, index);
                int colors = 8 / bps;
                int pixel = 0;
                for(int i = 0; i < colors; i++)
                    pixel = (pixel << bps) | index;

                // The index picks both the palette color and, when alphaPalette is set, the alpha;
                // otherwise alpha stays 255 in the top byte.
                int argb = alpha << 24 | palette.getColor(index);
                return argb;
            }
            case 0x8: {
                int v = is.read();
                if(alphaPalette != null)
                    alpha = alphaPalette.getAlpha(v, v, v);
                return alpha << 24 | palette.getColor(v);
            }
        }
        // Any depth other than 1, 2, 4 or 8, including 16, ends here.
        throw new IllegalArgumentException(errorPrefix + bps);
    }

    public void readLine(InputStream is, byte data[], int pixelCount, boolean callSetPixel) throws IOException {
        int bps = header.getBPS();
        BitInputStream in = new BitInputStream(is);
        BitOutputStream out = new BitOutputStream(new ByteArrayOutputStream2(data));
        in.setBitsToRead(bps);
        // When callSetPixel is true each index is written a full byte wide, so a 2-bit index 3
        // becomes the byte value 3.
        out.setBitsToWrite(callSetPixel ? 8 : bps);
        for(int i = 0; i < pixelCount; i++)
            out.write(in.read());

        out.flush();
    }

    public ColorModel getColorModel() {
        if(colorModel == null) {
            int bpp = header.getBPS();
            // The table holds 2^bpp RGB triples; the palette bytes go at the front and any unused
            // entries stay zero, so with 4 bits the table is 48 bytes and a 5-color palette fills
            // 15 of them.
            int numColors = (int)Math.pow(2D, bpp);
            byte palette[] = this.palette.getData();
            byte colors[] = new byte[3 * numColors];
            System.arraycopy(palette, 0, colors, 0, palette.length);
            // With hasAlpha false, colors is read as packed RGB triples starting at offset 0.
            colorModel = new IndexColorModel(bpp, numColors, colors, 0, false);
        }
        return colorModel;
    }

    /**
     * Put in front of the unsupported depth in the exception thrown by readPixel.
     */
    private static String errorPrefix;

    // String decryption
    static {
        char[] data = "".toCharArray();
        for(int i = 0, l = data.length; i < l; i++) {
            int p = data[i];
            switch(i%5) {
                case 0: p^=52; break;
                case 1: p^=89; break;
                case 2: p^=25; break;
                case 3: p^=80; break;
                default: p^=74; break;
            }
            data[i] = (char) p;
        }
        errorPrefix = new String(data).intern();
    }	
}

/*
 * Decodes grayscale PNG samples as a RowDecoder variant, using the header, alphaPalette and
 * colorModel fields it inherits. readPixel turns one sample from the stream into an ARGB int.
 * readLine copies a row of samples into a byte array at a chosen bit width. getColorModel supplies
 * the gray IndexColorModel that describes those bytes.
 */
package com.cytania.reader.png;

import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.InputStream;

class GrayscaleRowDecoder extends RowDecoder {
	
    public GrayscaleRowDecoder(PngReader reader) {
        super(reader);
    }

    public int readPixel(InputStream is) throws IOException {
        int index = 0;
        int a;
        int alpha = 255;
        int bps = header.getBPS();
        switch(bps) {
            case 0x1:
            case 0x2:
            case 0x4: {
                // Samples below 8 bits are read one bit at a time, most significant bit first: for
                // bps 2, bits 1 then 0 give index 2.
                for(int i = 0; i < bps; i++)
                    index = (index << 1) | readBit(is);

                // The alpha lookup gets the raw sample as all three components, before it is
                // widened to a byte.
                if(alphaPalette != null)
                    alpha = alphaPalette.getAlpha(index, index, index);
                // repeat the sample bits to fill a whole byte
                int colors = 8 / bps;
                int pixel = 0;
                // With bps 2 and index 2 the loop runs 4 times and builds 0b10101010 = 170, so
                // index 3 gives 255 and index 0 gives 0.
                for(int i = 0; i < colors; i++)
                    pixel = (pixel << bps) | index;

                return alpha << 24 | pixel << 16 | pixel << 8 | pixel;
            }
            case 0x8: {
                a = is.read();
                if(alphaPalette != null)
                    alpha = alphaPalette.getAlpha(a, a, a);
                return alpha << 24 | a << 16 | a << 8 | a;
            }
            case 0x10: {
                a = is.read();
                // c joins the high and low byte into the full 16-bit sample, which only the alpha
                // lookup uses; the gray channels take the high byte a.
                int c = (a << 8) | is.read();
                if(alphaPalette != null)
                    alpha = alphaPalette.getAlpha(c, c, c);
                return alpha << 24 | a << 16 | a << 8 | a;
            }
        }
        // Reached for any depth other than 1, 2, 4, 8 or 16, with that depth appended to
        // errorPrefix.
        throw new IllegalArgumentException(errorPrefix + bps);
    }

    /**
     * Moves pixelCount samples from is into data; when callSetPixel is true each sample is written
     * 8 bits wide, otherwise at its own bps.
     */
    public void readLine(InputStream is, byte data[], int pixelCount, boolean callSetPixel) throws IOException {
        BitInputStream in = new BitInputStream(is);
        BitOutputStream out = new BitOutputStream(new ByteArrayOutputStream2(data));
        int bps = header.getBPS();
        // This path is skipped when data holds exactly two bytes per pixel; the else branch then
        // reads bps bits per sample.
        if(bps > 8 && data.length != pixelCount << 1) {
            // keep only the high byte of each 16-bit sample
            in.setBitsToRead(8);
            out.setBitsToWrite(8);
            for(int x = 0; x < pixelCount; x++) {
                out.write(in.read());
                in.read();
            }

        } else {
            in.setBitsToRead(bps);
            out.setBitsToWrite(callSetPixel ? 8 : bps);
            for(int x = 0; x < pixelCount; x++)
                out.write(in.read());

            out.flush();
        }
    }

    public ColorModel getColorModel() {
        // Built on the first call and cached in colorModel.
        if(colorModel == null) {
            int bps = header.getBPS();
            bps = Math.min(bps, 8);
            // Depths above 8 are capped first; bps 2 gives ci 4 and multi 85, so the gray levels
            // are 0, 85, 170 and 255, and 16-bit images get 256 levels with multi 1.
            int ci = Math.min((int)Math.pow(2D, bps), 256);
            byte data[] = new byte[ci];
            int multi = 255 / (data.length - 1);
            for(int i = 0; i < data.length; i++)
                data[i] = (byte)(i * multi);

            colorModel = new IndexColorModel(bps, ci, data, data, data);
        }
        return colorModel;
    }

    /**
     * Put in front of the unsupported depth in the exception thrown by readPixel; set once when
     * the class loads.
     */
    private static String errorPrefix;

    // String decryption
    static {
        String unencrypted = "";
        char[] data = unencrypted.toCharArray();
        for(int i = 0, l = data.length; i < l; i++) {
            int p = data[i];
            switch(i%5) {
                case 0: p^=77; break;
                case 1: p^=36; break;
                case 2: p^=70; break;
                case 3: p^=85; break;
                default: p^=97; break;
            }
            data[i] = (char) p;
        }
        errorPrefix = new String(data).intern();
    }
	
}

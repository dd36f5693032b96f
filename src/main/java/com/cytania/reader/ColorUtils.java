/*
 * Turns RGB pixels into single-channel bytes and displays one such conversion. rgb2ycc weights
 * samples through the luma tables filled by the static initializer. main reads the first image at
 * sourcePath as packed ints, maps each pixel through toInverseValues and shows the bytes through a
 * gray palette in a scrolling frame.
 */
package com.cytania.reader;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.IOException;

import javax.swing.JScrollPane;

/**
 * Some useful methods for Color conversions
 */
public class ColorUtils {

    /**
     * The loop runs to y.length, so every other array must be at least that long. Example r=255,
     * g=0, b=0: luma is about 76.2, cb is (255-76.2)*0.713, about 127, cr is (0-76.2)*0.565, about
     * -43, and y is 76. The int cast truncates toward zero before the byte cast.
     */
    public static void rgb2ycc(byte[] r, byte[] g, byte[] b, byte y[], byte cb[], byte cr[]) {
	float luma;

        for (int x = 0; x < y.length; x++) {

	    luma = redLuma[r[x] & 0xff] + greenLuma[g[x] & 0xff]
		   + blueLuma[b[x] & 0xff];

	    cb[x] = (byte) (int) (((r[x] & 0xff) - luma) * 0.71316504F);
	    cr[x] = (byte) (int) (((b[x] & 0xff) - luma) * 0.56465274F);
	    y[x] = (byte) (int) luma;
	}
    }

    /**
     * L*, a*, b* Function Invertion Constant
     */
    private static final float labEpsilonRoot = 
                           (float) Math.pow(0.008856415748596191, 0.3333333333333333);

    /**
     * RGB to luma coefficient tables
     */
    final static float[] redLuma = new float[256];
    final static float[] greenLuma = new float[256];
    final static float[] blueLuma = new float[256];

    static {
	// Storing n times each weight lets rgb2ycc swap three multiplications per pixel for lookups
	// indexed by the unsigned sample.
	for (int n = 0; n < redLuma.length; n++) {
	    redLuma[n] = .2989f * n;
	    greenLuma[n] = .5866f * n;
	    blueLuma[n] = .1145f * n;
	}
    }

    static void toInverseValues(int[] src, byte[] dst) {
        for (int i = 0; i < src.length; i++) {
            int c = src[i];
            int r = (c >> 16) & 0xFF;
            int g = (c >> 8) & 0xFF;
            int b = (c) & 0xFF;
            // r/2 and b/3 are integer divisions. Example g=2 with r and b zero gives 255/2=127.5,
            // stored as 127. A zero sum makes the float division Infinity, which the int cast
            // clamps to Integer.MAX_VALUE, whose low byte is 0xFF.
            dst[i] = (byte) (int) (1.0F / Math.abs(r / 2 + g - b / 3) * 255.0F);
        }
    }

    // source path, stored XOR-encoded
    private static String sourcePath = decodeString("").intern();

    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Each char is XORed with one of five keys picked by its position modulo 5, so
            // decoding twice gives back the input.
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

    public static void main(String args[]) throws IOException {
        ImageReader reader = ReaderFactory.createReader(sourcePath);
        int[] data = (int[]) reader.getAsArray(0, true);

	byte[] ny = new byte[data.length];
	toInverseValues(data, ny);

        // grayscale palette
        byte[] dY = new byte[256];
        for (int n = 0; n < dY.length; n++) {
            // Entry n is gray level n in all three channels, so each computed byte shows as that
            // brightness.
            dY[n] = (byte) n; 
        }
        
        IndexColorModel glcm = new IndexColorModel(8, 256, dY, dY, dY);
        int w = reader.getWidth(0);
        int h = reader.getHeight(0);

        // Scan size w with offset 0 needs ny to hold w*h bytes in row order.
        Image img = Toolkit.getDefaultToolkit().createImage(
                    new MemoryImageSource(w, h, glcm, ny, 0, w));
        ImagePanel ip = new ImagePanel(img);
	
	javax.swing.JFrame frm = new javax.swing.JFrame();
	frm.getContentPane().add(new JScrollPane(ip));
	frm.pack();
	frm.show();
    }

}

/*
 * Holds a named triple of x, y and z chromaticity values and can print them through a
 * NumberFormat. A static initializer first decodes four labels, then builds the shared D65, D50
 * and EQE instances, whose names come from labels 2, 1 and 3.
 */
package com.cytania.reader.pro.color;

import java.text.NumberFormat;

class WhitePoint {

    public static final WhitePoint D65;
    public static final WhitePoint D50;
    public static final WhitePoint EQE;


    double xChroma;
    double yChroma;
    double zChroma;
    String name;
    private static String[] labels;


    /**
     * Reads only the first three elements, so a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public WhitePoint(double chroma[]) {
        this(chroma[0], chroma[1], chroma[2]);
    }

    public WhitePoint(double xChroma, double yChroma, double zChroma) {
        this("", xChroma, yChroma, zChroma);
    }

    public WhitePoint(String name, double xChroma, double yChroma, double zChroma) {
        this.name = name;
        this.xChroma = xChroma;
        this.yChroma = yChroma;
        this.zChroma = zChroma;
    }

    /**
     * Prints labels[0], then x, y and z separated by single spaces, then a newline. The precision
     * depends entirely on the given format.
     */
    void print(NumberFormat format) {
        System.out.print(labels[0]);
        System.out.print(format.format(xChroma));
        System.out.print(" ");
        System.out.print(format.format(yChroma));
        System.out.print(" ");
        System.out.println(format.format(zChroma));
    }

    /** Decodes an encoded label by XOR-ing each char with a position dependent value. */
    private static String decode(String encoded) {
        // Each char is XOR-ed with a mask that cycles every 5 positions. For example, index 7 uses
        // 7 % 5 = 2, so mask 7. Applying decode twice returns the input, and the result is
        // interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 121;
                    break;
                default:
                    mask = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    static {
        // Labels must be decoded before the constants below are built, because the constants take
        // their names from labels 1 to 3.
        labels = new String[4];
        labels[0] = decode("");
        labels[1] = decode("");
        labels[2] = decode("");
        labels[3] = decode("");
        /* D65 */
        double[] white = {0.3127, 0.329, 0.3582};
        // The three D65 values sum to 0.9999.
        D65 = new WhitePoint(labels[2], white[0], white[1], white[2]);
        /* D50 */
        double[] white50 = {0.3457, 0.3585, 0.2958};
        // The three D50 values sum to exactly 1.0000.
        D50 = new WhitePoint(labels[1], white50[0], white50[1], white50[2]);
        /* EQE */
        double eqw = 0.3333;
        // Setting z to 0.3334 makes the sum 0.3333 + 0.3333 + 0.3334 = 1.0000.
        EQE = new WhitePoint(labels[3], eqw, eqw, 0.3334);
    }
}

/*
 * Capture or default display resolution box: ten content bytes holding vertical and horizontal
 * numerators and denominators as 16-bit values, then two signed exponents. Each resolution is
 * numerator / denominator * 10^exponent. For example, 72 / 1 with exponent 2 gives 7200.0, and
 * exponent -2 gives 0.72. The constructor accepts only the two resolution type codes, and
 * checkSignature enforces the same pair when reading.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class CDResolutionBox extends Box {
    short verticalNumerator;
    short verticalDenominator;
    short horizontalNumerator;
    short horizontalDenominator;
    byte verticalExponent;
    byte horizontalExponent;

    /**
     * Capture or Default display Resolution Box constructor
     */
    public CDResolutionBox(int type, short verticalNumerator, short verticalDenominator,
                           short horizontalNumerator, short horizontalDenominator,
                           byte verticalExponent, byte horizontalExponent) {
        // Ten bytes of content: four shorts plus two exponent bytes.
        super(10, Signature.get(type));
        switch (type) {
            case BoxConstants.CAPTURE_RESOLUTION:
            case BoxConstants.DEFAULT_DISPLAY_RESOLUTION:
                break;
            default:
                throw new IllegalArgumentException(message);
        }

        this.verticalNumerator = verticalNumerator;
        this.verticalDenominator = verticalDenominator;
        this.horizontalNumerator = horizontalNumerator;
        this.horizontalDenominator = horizontalDenominator;
        this.verticalExponent = verticalExponent;
        this.horizontalExponent = horizontalExponent;
    }

    public CDResolutionBox(RandomAccessInput raf) throws IOException {
        super(raf);
    }

    public CDResolutionBox(RandomAccessInput raf, long offset) throws IOException {
        super(raf, offset);
    }

    /**
     * Used when the header was already parsed, as in a parent's readBoxes.
     */
    CDResolutionBox(long boxLength, long boxOffset, byte[] signature, RandomAccessInput rai) throws IOException {
        super(boxLength, boxOffset, signature, rai);
    }


    protected void readData() throws IOException {
        verticalNumerator = rai.readShort();
        verticalDenominator = rai.readShort();
        horizontalNumerator = rai.readShort();
        horizontalDenominator = rai.readShort();
        verticalExponent = rai.readByte();
        horizontalExponent = rai.readByte();
    }

    public void writeBox(DataOutput out) throws IOException {
        writeHeader(out);

        out.writeShort(verticalNumerator);
        out.writeShort(verticalDenominator);
        out.writeShort(horizontalNumerator);
        out.writeShort(horizontalDenominator);
        out.writeByte(verticalExponent);
        out.writeByte(horizontalExponent);
    }

    protected void checkSignature() throws IOException {
        assertEquals(Signature.CAPTURE_RESOLUTION, Signature.DEFAULT_DISPLAY_RESOLUTION);
    }

    public double getVerticalResolution() {
        // The masks make values above 32767 read as unsigned. A zero denominator follows double
        // division, giving infinity, or NaN when the numerator is also 0.
        return ((double) (verticalNumerator & 0xFFFF) / (verticalDenominator & 0xFFFF)) * Math.pow(10, verticalExponent);
    }

    public double getHorizontalResolution() {
        return ((double) (horizontalNumerator & 0xFFFF) / (horizontalDenominator & 0xFFFF)) * Math.pow(10, horizontalExponent);
    }

    /**
     * Thrown when the constructor's type is neither capture nor default display resolution.
     */
    private static String message;

    // decodes the message string
    static {
        String constant = "".intern();
        char[] chars = constant.toCharArray();
        for (int i = 0, n = chars.length; n > i; i++) {
            int j = i % 5;
            chars[i] ^= (char)(j == 0 ? 72 : (j == 1 ? 113 : (j == 2 ? 47 : (j == 3 ? 119 : 0x34))));
        }
        constant = new String(chars).intern();

        message = constant;
    }

}

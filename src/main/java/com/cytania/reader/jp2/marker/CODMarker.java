/*
 * Models the default coding style marker segment (tag 82): coding style flags, progression order,
 * layer count, multiple component transform flag, decomposition levels, codeblock size and style,
 * wavelet filter and optional precinct sizes. The field constructor converts codeblock sizes to
 * exponents, packs precinct width and height into nibbles and derives the segment length. The
 * reading constructor leaves the fields empty until readMarker fills them in the order
 * writeMarker0 later emits them. usesPrecincts and toCodeblockExponent are static helpers that
 * COCMarker also calls to decide whether precinct bytes are present. Getters return the stored
 * signed bytes and shorts as unsigned values or derived sizes.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The COD marker segment stores the default coding style parameters,
 * and may also set the size of the precincts.
 *
 * @see Marker
 */
public class CODMarker extends Marker {
    public static final String NAME;

    /**
     * Bit flags within the coding style byte; usesPrecincts tests only the first.
     */
    public static final int CODING_STYLE_PRECINCTS_MASK = 0x1;
    public static final int CODING_STYLE_USE_SOP_MARKER_MASK = 0x2;
    public static final int CODING_STYLE_USE_EPH_MARKER_MASK = 0x4;

    /**
     * Values of the progression order byte.
     */
    public static final int PROGRESSION_ORDER_LRLCP = 0;
    public static final int PROGRESSION_ORDER_RLLCP = 1;
    public static final int PROGRESSION_ORDER_RLPCL = 2;
    public static final int PROGRESSION_ORDER_PCRLL = 3;
    public static final int PROGRESSION_ORDER_CPRLL = 4;

    /**
     * Bit flags within the codeblock style byte.
     */
    public static final int CODING_BLOCK_STYLE_BYPASS_MASK = 0x01;
    public static final int CODING_BLOCK_STYLE_RESET_MASK = 0x02;
    public static final int CODING_BLOCK_STYLE_TERMINATE_MASK = 0x04;
    public static final int CODING_BLOCK_STYLE_VERTICAL_MASK = 0x08;
    public static final int CODING_BLOCK_STYLE_PREDICTABLE_TERMINATION_MASK = 0x10;
    public static final int CODING_BLOCK_STYLE_SEGMENTATION_SYMBOLS_MASK = 0x20;

    /**
     * Values of the transformation byte; the boolean constructor argument maps true to 1, the 5/3
     * filter.
     */
    public static final int TRANSFORM_9_7_FILTER = 0;
    public static final int TRANSFORM_5_3_FILTER = 1;

    byte codingStyle;
    byte progressionOrder;
    short numberOfLayers;
    byte useMultipleComponentTransformation;
    byte decompositionLevels;
    byte codeblockWidthExponent;
    byte codeblockHeightExponent;
    byte codeblockStyle;
    byte transformation;
    byte[] precinctSizes;

    static {
        // the name is stored masked with a repeating five-value XOR key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
    }

    public CODMarker(
                     int codingStyle,
                     int progressionOrder,
                     int numberOfLayers,
                     int useMultipleComponentTransformation,
                     int numberOfDecompositionLevels,
                     int codeblockWidth,
                     int codeblockHeight,
                     byte codeblockStyle,
                     boolean transformation,
                     int[] precinctWidth,
                     int[] precinctHeight) {

        // The 12 bytes are the 2-byte length field, two style bytes, a 2-byte layer count and six
        // single-byte fields; precincts add levels+1 bytes. So 5 levels with the precinct bit give
        // 18.
        super(82, usesPrecincts(codingStyle) ?
                (13 + numberOfDecompositionLevels) :
                (12));

        this.codingStyle = (byte) codingStyle;
        this.progressionOrder = (byte) progressionOrder;
        this.numberOfLayers = (short) numberOfLayers;
        this.useMultipleComponentTransformation = (byte) useMultipleComponentTransformation;
        this.decompositionLevels = (byte) numberOfDecompositionLevels;
        this.codeblockWidthExponent = toCodeblockExponent(codeblockWidth);
        this.codeblockHeightExponent = toCodeblockExponent(codeblockHeight);
        this.codeblockStyle = codeblockStyle;
        this.transformation = (byte) (transformation ? 1 : 0);

        // precinctWidth should hold numberOfDecompositionLevels + 1 entries, and precinctHeight at
        // least as many, so the written byte count matches the length passed to super.
        if (usesPrecincts(codingStyle)) {
            precinctSizes = new byte[precinctWidth.length];
            for (int i = 0; (i == 0 && JP2_MarkerFactory.dbg != 0) || i < precinctSizes.length; i++) {
                // Each exponent is cut to 4 bits and packed with height high and width low: width
                // 7 and height 8 give 0x87, while a value of 16 would become 0.
                int y = precinctHeight[i] & 0xf;
                int x = precinctWidth[i] & 0xf;
                precinctSizes[i] = (byte) ((y << 4) | x);
            }
        }
    }

    static boolean usesPrecincts(int codingStyle) {
        return (codingStyle & CODING_STYLE_PRECINCTS_MASK) != 0;
    }

    /**
     * Sizes map to exponent log2(size) - 2, so 64 gives 4. Any value other than a power of two
     * from 4 to 1024 throws IllegalArgumentException.
     */
    static byte toCodeblockExponent(int codeblockSize) {
        switch (codeblockSize) {
            case 4:
                return 0;
            case 8:
                return 1;
            case 16:
                return 2;
            case 32:
                return 3;
            case 64:
                return 4;
            case 128:
                return 5;
            case 256:
                return 6;
            case 512:
                return 7;
            case 1024:
                return 8;
            default:
                throw new IllegalArgumentException();
        }
    }

    public CODMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
    }

    @Override
    public void readMarker() throws IOException {
        // The fields are read from the input's current position; no seek is done here, unlike
        // COMMarker and CRGMarker.
        codingStyle = ro.readByte();
        progressionOrder = ro.readByte();
        numberOfLayers = ro.readShort();
        useMultipleComponentTransformation = ro.readByte();
        decompositionLevels = ro.readByte();
        codeblockWidthExponent = ro.readByte();
        codeblockHeightExponent = ro.readByte();
        codeblockStyle = ro.readByte();
        transformation = ro.readByte();
        if (usesPrecincts(codingStyle)) {
            // The table size comes from the levels byte just read, so 5 levels read 6 precinct
            // bytes.
            precinctSizes = new byte[decompositionLevels + 1];
            ro.readFully(precinctSizes);
        }
    }

    @Override
    protected void writeMarker0(DataOutput out) throws IOException {
        out.write(0xff);
        out.write(82);
        out.writeShort(getLength());
        out.writeByte(codingStyle);
        out.writeByte(progressionOrder);
        out.writeShort(numberOfLayers);
        out.writeByte(useMultipleComponentTransformation);
        out.writeByte(decompositionLevels);
        out.writeByte(codeblockWidthExponent);
        out.writeByte(codeblockHeightExponent);
        out.writeByte(codeblockStyle);
        out.writeByte(transformation);
        // Precinct bytes are written when an array exists and is non-empty, not by testing the
        // coding style bit as COCMarker does.
        if (precinctSizes != null && precinctSizes.length > 0) {
            out.write(precinctSizes);
        }
    }

    public int getCodingStyle() {
        return codingStyle & 0xff;
    }

    public int getProgressionOrder() {
        return progressionOrder & 0xff;
    }

    public int getNumberOfLayers() {
        // Masking gives the unsigned 16-bit count, so a stored short of -1 reads as 65535.
        return numberOfLayers & 0xffff;
    }

    public boolean getUseMultipleComponentTransformation() {
        return (useMultipleComponentTransformation & 0xff) != 0;
    }

    public int getNumberOfDecompositionLevels() {
        return decompositionLevels & 0xff;
    }

    public int getCodeblockWidth() {
        // For example, exponent 3 gives 1 << 5 = 32.
        return 1 << (codeblockWidthExponent + 2);
    }

    public int getCodeblockHeight() {
        return 1 << (codeblockHeightExponent + 2);
    }

    public int getCodeblockStyle() {
        return codeblockStyle & 0xff;
    }

    public int getTransformation() {
        return transformation & 0xff;
    }

    public int getPrecinctWidth(int resolution) {
        if (precinctSizes != null) {
            // resolution indexes the packed table; the low nibble is the width exponent. Without a
            // table the method returns 15.
            return precinctSizes[resolution] & 0xf;
        }
        return 15;
    }

    public int getPrecinctHeight(int resolution) {
        if (precinctSizes != null) {
            // The mask after the signed shift keeps the result between 0 and 15 even for bytes
            // above 0x7F.
            return precinctSizes[resolution] >> 4 & 0xf;
        }
        return 15;
    }

    public String getName() {
        return NAME;
    }

    static final int[] EMPTY_INT_ARRAY = {};
}

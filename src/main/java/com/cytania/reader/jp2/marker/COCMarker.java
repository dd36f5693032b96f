/*
 * Models the component-specific coding style marker segment (tag 83), both when parsed from input
 * and when built for writing. One constructor fills every field and derives the segment length
 * through computeLength; the other only records the input, offset and component count, and
 * readMarker must then be called to fill the fields. writeMarker0 emits the fields in the order
 * readMarker consumes them, sizing the component index from componentCount and appending precinct
 * bytes only when CODMarker.usesPrecincts sees the precinct bit in codingStyle. The getters turn
 * the stored signed bytes into unsigned values, codeblock sizes and precinct exponents.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The COC marker segment stores the coding style parameters
 * for a specific component of an image.
 * 
 * @see com.cytania.reader.marker.Marker
 */
public class COCMarker extends Marker {
    public static final String NAME;
    /**
     * Number of image components; up to 256 the component index is one byte on disk, above that
     * two bytes.
     */
    int componentCount;
    short componentIndex;
    byte codingStyle;
    byte decompositionLevels;
    /**
     * Codeblock width and height are kept as exponents: the size is 1 << (exponent + 2).
     */
    byte codeblockWidthExponent;
    byte codeblockHeightExponent;
    byte codeblockStyle;
    byte transformationType;
    /**
     * One byte per resolution level, height exponent in the high nibble and width exponent in the
     * low nibble; readMarker fills it only when the precinct bit is set.
     */
    byte[] precinctSizes;

    static {
        // the name is stored masked with a repeating five-value XOR key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes NAME the pooled String instance, so equal names are the same object.
        NAME = new String(chars).intern();
    }

    public COCMarker(int componentCount, short componentIndex,
                     byte codingStyle,
                     byte numberOfDecompositionLevels,
                     byte codeblockWidth,
                     byte codeblockHeight,
                     byte codeblockStyle,
                     byte transformationType,
                     byte[] precinctSizes) {
        // The segment length is computed before any field is set because the superclass takes it
        // together with the tag.
        super(83, computeLength(codingStyle, numberOfDecompositionLevels, componentCount));
        this.componentCount = componentCount;
        this.componentIndex = componentIndex;
        this.codingStyle = codingStyle;
        this.decompositionLevels = numberOfDecompositionLevels;
        // The width and height arguments are stored as exponents without conversion, so callers
        // pass for example 4 to mean a 64-sample codeblock.
        this.codeblockWidthExponent = codeblockWidth;
        this.codeblockHeightExponent = codeblockHeight;
        this.codeblockStyle = codeblockStyle;
        this.transformationType = transformationType;
        this.precinctSizes = precinctSizes;
    }

    /**
     * The length counts the 2-byte length field, a 1- or 2-byte component index and six style
     * bytes, plus levels+1 precinct bytes when precincts are used. With the precinct bit, 5 levels
     * and 3 components the result is 10 + 5 = 15; without it and 300 components it is 9 + 1 = 10.
     */
    static int computeLength(int codingStyle, int numberOfDecompositionLevels, int nrOfComponents) {
        if (CODMarker.usesPrecincts(codingStyle)) {
            if(nrOfComponents < 257) {
                return 10 + numberOfDecompositionLevels;
            } else {
                return 11 + numberOfDecompositionLevels;
            }
        } else {
            if(nrOfComponents < 257) {
                return 8 + 1;
            } else {
                return 9 + 1;
            }
        }
    }

    /**
     * componentCount must be given here because readMarker needs it to know how wide the component
     * index is.
     */
    public COCMarker(RandomAccessInput ro, long offset, int componentCount) throws IOException {
        super(ro, offset);
        this.componentCount = componentCount;
    }

    @Override
    public void readMarker() throws IOException {
        if(componentCount < 257) {
            // read returns an int from 0 to 255, so indices up to 255 fit the short without
            // turning negative.
            componentIndex = (short) ro.read();
            if(JP2_MarkerFactory.dbg != 0) componentIndex = ro.readShort();
        } else {
            componentIndex = ro.readShort();
        }
        codingStyle = ro.readByte();
        decompositionLevels = ro.readByte();
        codeblockWidthExponent = ro.readByte();
        codeblockHeightExponent = ro.readByte();
        codeblockStyle = ro.readByte();
        transformationType = ro.readByte();
        // The precinct table has decompositionLevels + 1 entries, so 5 levels read 6 bytes.
        if (CODMarker.usesPrecincts(codingStyle)) {
            precinctSizes = new byte[decompositionLevels + 1];
            ro.readFully(precinctSizes);
        }
    }

    @Override
    protected void writeMarker0(DataOutput out) throws IOException {
        out.write(0xff);
        out.write(83);
        out.writeShort(getLength());
        // The test componentCount > 256 mirrors the < 257 test in readMarker, so written segments
        // parse back with the same index width.
        if(componentCount > 256) {
            out.writeShort(componentIndex);
            if(JP2_MarkerFactory.dbg != 0) out.writeByte(componentIndex);
        } else {
            out.writeByte(componentIndex);
        }
        out.writeByte(codingStyle);
        out.writeByte(decompositionLevels);
        out.writeByte(codeblockWidthExponent);
        out.writeByte(codeblockHeightExponent);
        out.writeByte(codeblockStyle);
        out.writeByte(transformationType);
        // precinctSizes must be non-null whenever the precinct bit is set, or this write throws.
        if (CODMarker.usesPrecincts(codingStyle)) {
            out.write(precinctSizes);
        }
    }

    public int getNumberOfDecompositionLevels() {
        return decompositionLevels & 0xff;
    }

    public int getCodeblockWidth() {
        // For example, exponent 4 gives 1 << 6 = 64.
        return 1 << (codeblockWidthExponent + 2);
    }

    public int getCodeblockHeight() {
        return 1 << (codeblockHeightExponent + 2);
    }

    public int getCodeblockStyle() {
        return codeblockStyle & 0xff;
    }

    public int getTransformation() {
        return transformationType & 0xff;
    }

    public int getPrecinctWidth(int component) {
        if (precinctSizes != null) {
            // Masking the low nibble yields 0 to 15; for the byte 0x54 the width exponent is 4.
            // Without precinct data the method returns 15.
            return precinctSizes[component] & 0xf;
        }
        return 15;
    }

    public int getPrecinctHeight(int component) {
        if (precinctSizes != null) {
            // The mask is applied after the signed shift, so the byte 0xF3 still gives 15, not a
            // negative value; 0x54 gives 5.
            return precinctSizes[component] >> 4 & 0xf;
        }
        return 15;
    }

    public String getName() {
        return NAME;
    }
}

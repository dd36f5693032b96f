package com.cytania.util;

import java.util.Hashtable;

/**
 * Named bit fields of an integer value.
 */
public class BitField {

    /**
     * field name -> BitHelper
     */
    protected Hashtable fields = new Hashtable();

    protected long value;

    public BitField(long value) {
        this.value = value;
    }

    /**
     * @return the bits of the field 'name' in 'value', shifted down to bit 0
     */
    public int getFieldValue(String name, int value) {
        BitHelper field = (BitHelper) fields.get(name);
        // Reads the parameter value, which shadows the field. An unknown name throws
        // NullPointerException. Offset 4, count 3 on 0xF0 gives 7.
        return (value >>> field.bitOffset) & ((1 << field.bitCount) - 1);
    }

    /**
     * One field: bitCount bits starting at bit bitOffset (0 = least significant).
     */
    public static class BitHelper {
        protected String name;
        int bitOffset;
        int bitCount;

        public BitHelper(int bitOffset, int bitCount, String name) {
            this.bitOffset = bitOffset;
            this.bitCount = bitCount;
            this.name = name;
        }
    }
}

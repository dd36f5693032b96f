/*
 * A java.lang.Number subclass that holds an int that can be changed in place through setValue. It
 * compares and tests equality against any Number by that Number's intValue. Wider or fractional
 * inputs are narrowed with Java cast rules on the way in, and the narrower getters narrow on the
 * way out.
 */
package com.cytania.util;

public class MutableInteger extends Number {
    private int value;

    public MutableInteger(int i) {
        value = i;
    }

    public MutableInteger(String s) throws NumberFormatException {
        value = Integer.parseInt(s);
    }

    /**
     * Any argument that is not a Number throws ClassCastException here.
     */
    public int compareTo(Object o) {
        return compareTo((Number) o);
    }

    public int compareTo(Number n) {
        return compare(value, n.intValue());
    }

    private static int compare(int v1, int v2) {
        return v1 < v2 ? -1 : v1 == v2 ? 0 : 1;
    }

    /**
     * Uses the other object's intValue, so a Double of 3.7 counts as equal to a value of 3.
     */
    public boolean equals(Object o) {
        if (o != null && (o instanceof Number)) {
            return value == ((Number) o).intValue();
        }
        return false;
    }

    public int hashCode() {
        return value;
    }

    /**
     * Keeps only the low 8 bits, so 300 gives 44.
     */
    public byte byteValue() {
        return (byte) value;
    }

    public short shortValue() {
        return (short) value;
    }

    public int intValue() {
        return value;
    }

    public long longValue() {
        return value;
    }

    public float floatValue() {
        return value;
    }

    public double doubleValue() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }

    public void setValue(byte value) {
        this.value = value;
    }

    public void setValue(short value) {
        this.value = value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Keeps the low 32 bits, so 1L << 32 stores 0.
     */
    public void setValue(long value) {
        this.value = (int) value;
    }

    /**
     * Truncates toward zero and clamps to the int range, so 2.9 gives 2, -2.9 gives -2 and NaN
     * gives 0.
     */
    public void setValue(float value) {
        this.value = (int) value;
    }

    public void setValue(double value) {
        this.value = (int) value;
    }

    public Integer toInteger() {
        return new Integer(value);
    }
}

/*
 * A fixed set of XMP value types, each carrying its type name, which toString returns. The private
 * constructor allows no other instances, so two types can be compared with ==.
 */
package com.cytania.reader.xmp;

/**
 * Value type of an XMP property, as the XMP specification names them.
 */
public final class ValueType {
    public static final ValueType TEXT = new ValueType("Text");
    public static final ValueType INTEGER = new ValueType("Integer");
    public static final ValueType RATIONAL = new ValueType("Rational");
    public static final ValueType DATE = new ValueType("Date");
    public static final ValueType CLOSED_CHOICE = new ValueType("Closed Choice");
    public static final ValueType LANG_ALT = new ValueType("Lang Alt");
    public static final ValueType SEQ = new ValueType("Seq");
    public static final ValueType BAG = new ValueType("Bag");

    private final String name;

    private ValueType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}

/*
 * Names a kind of key, with flags telling whether it is ignored and whether it takes a parameter.
 * By default it is not ignored and does take one.
 */
package com.cytania.reader.eps;

public class KeyType {
    String name;
    boolean ignored;
    boolean withParameter;

    public KeyType(String name) {
        this(name, false);
    }

    public KeyType(String name, boolean ignore) {
        this(name, ignore, true);
    }

    public KeyType(String name, boolean ignore, boolean withParameter) {
        if (null == name) {
            throw new NullPointerException();
        }
        this.name = name;
        this.ignored = ignore;
        this.withParameter = withParameter;
    }

    /**
     * Only the name is hashed, which matches equals below.
     */
    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }

    public boolean equals(Object o) {
        // String.valueOf(o) calls o.toString(), which here is the other key's name. Two KeyTypes
        // with the same name are therefore equal even when their flags differ.
        return (null != o) && ((o instanceof KeyType)) && (name.equals(String.valueOf(o)));
    }

    public boolean isIgnore() {
        return ignored;
    }

    public boolean hasParameter() {
        return withParameter;
    }
}

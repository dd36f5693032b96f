/*
 * An object array without a count field. Every method walks or returns the whole backing array,
 * and null slots stand for empty space. Callers get the live array from checkSize, getElements and
 * clear and write into it directly. create supplies every new array, so a subclass can change how
 * arrays are made.
 */
package com.cytania.util;

/**
 * Vector-like container; removed elements leave a null slot instead of being compacted.
 */
public class OpenVector {
    private Object[] elements;
    int initialCapacity;

    public OpenVector() {
        this(3);
    }

    public OpenVector(int initialCapacity) {
        this.initialCapacity = initialCapacity;
        elements = create();
    }

    /**
     * Checks every slot and skips nulls, so it returns the first equal element found anywhere in
     * the array. A null elem is never found.
     */
    public int indexOf(Object elem) {
        if (elem != null) {
            for (int i = 0; i < elements.length; i++) {
                if (elements[i] != null && elements[i].equals(elem)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public boolean contains(Object elem) {
        return indexOf(elem) >= 0;
    }

    public boolean remove(Object elem) {
        int index = indexOf(elem);
        if (index >= 0) {
            elements[index] = null;
        }
        return index >= 0;
    }

    /**
     * Grows to at least size + 10 slots, or length + √length when that is larger; for example,
     * length 3 and size 5 give max(15, 4.7) = 15. Old slots keep their positions, and the array is
     * returned either way.
     */
    public Object[] checkSize(int size) {
        if (size > elements.length) {
            Object[] old = elements;
            elements = create((int) Math.max(size + 10, elements.length + Math.sqrt(elements.length)));
            System.arraycopy(old, 0, elements, 0, old.length);
        }
        return elements;
    }

    /**
     * isInstance is false for null, so empty slots are never counted.
     */
    public int getCount(Class c) {
        int n = 0;
        for (int i = 0; i < elements.length; i++) {
            Object elem = elements[i];
            if (c.isInstance(elem)) {
                n++;
            }
        }
        return n;
    }

    public Object[] getElements() {
        return elements;
    }

    /**
     * The array handed back earlier is detached; later changes go only to the new array, which has
     * initialCapacity slots.
     */
    public Object[] clear() {
        elements = create();
        return elements;
    }

    protected Object[] create() {
        return new Object[initialCapacity];
    }

    protected Object[] create(int size) {
        return new Object[size];
    }
}

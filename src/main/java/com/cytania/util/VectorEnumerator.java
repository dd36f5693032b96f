/*
 * Steps through a Vector's elements array from index 0 up to its count, reading both fields
 * directly.
 */
package com.cytania.util;

import java.util.Enumeration;

/**
 * Enumeration over the elements of a Vector
 */
final class VectorEnumerator implements Enumeration {
    private final Vector vector;
    int index;

    VectorEnumerator(Vector v) {
        this.vector = v;
    }

    public boolean hasMoreElements() {
        // count is read on every call, so elements added during the walk are still reached.
        return index < vector.count;
    }

    public Object nextElement() {
        return vector.elements[index++];
    }
}

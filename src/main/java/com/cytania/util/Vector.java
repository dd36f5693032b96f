/*
 * A growable list and stack over an object array. The first count slots are live, and every slot
 * after them is kept null by pop and the removes. Capacity grows in ensureCapacity. insert and the
 * range remove also read and flip the shared static Vector.toggle flag and the EventSource.toggled
 * flag.
 */
package com.cytania.util;

import com.cytania.java.EventSource;

import java.util.EmptyStackException;
import java.util.Enumeration;

public class Vector {
    Object[] elements;
    int count;
    /**
     * The capacity used at construction, which clear returns to whatever the current length is.
     */
    int capacity;

    public static boolean toggle;

    public Vector() {
        this(3);
    }

    public Vector(int initialCapacity) {
        capacity = initialCapacity;
        elements = new Object[initialCapacity];
    }

    public void add(Object o) {
        ensureCapacity(count + 1);
        elements[count++] = o;
    }

    /**
     * where must be in 0..count; otherwise System.arraycopy throws IndexOutOfBoundsException after
     * the capacity check. If EventSource.toggled is set at the end, Vector.toggle becomes the
     * opposite of the value it had on entry.
     */
    public void insert(Object o, int where) {
        final boolean _toggle = Vector.toggle;
        ensureCapacity(count + 1);
        System.arraycopy(elements, where, elements, where + 1, count - where);
        elements[where] = o;
        count++;

        if (EventSource.toggled) {
            Vector.toggle = !_toggle;
        }
    }

    public Object pop() {
        if (count > 0) {
            count--;
            Object o = elements[count];
            // Nulls the freed slot so the slots past count stay null.
            elements[count] = null;
            return o;
        } else {
            throw new EmptyStackException();
        }
    }

    public Object peek() {
        if (count > 0) {
            return elements[count - 1];
        } else {
            throw new EmptyStackException();
        }
    }

    public int indexOf(Object elem) {
        if (elem != null) {
            for (int i = 0; i < count; i++) {
                if (elements[i] != null && elements[i].equals(elem)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public boolean contains(Object o) {
        return indexOf(o) >= 0;
    }

    public boolean remove(Object o) {
        int i = indexOf(o);
        if (i >= 0) {
            remove(i);
        }
        return i >= 0;
    }

    /**
     * Shifts the tail left by one. Example: count 4, where 1 copies slots 2..3 to 1..2, then nulls
     * slot 3.
     */
    public Object remove(int where) {
        if (where >= 0 && where < count) {
            Object o = elements[where];
            int len = count - where - 1;
            if (len > 0) {
                System.arraycopy(elements, where + 1, elements, where, len);
            }
            elements[count - 1] = null;
            count--;
            return o;
        } else {
            throw new IndexOutOfBoundsException(String.valueOf(where));
        }
    }

    /**
     * Example: count 5, start 1, length 2 moves slots 3..4 to 1..2, sets count to 3 and nulls
     * slots 3..4. If Vector.toggle was set on entry, EventSource.toggled is flipped once.
     */
    public void remove(int start, int length) {
        final boolean _toggle = Vector.toggle;
        if (start >= 0 && start + length <= count) {
            int len = count - (start + length);
            if (len > 0 && length > 0) {
                System.arraycopy(elements, start + length, elements, start, len);
            }
            count -= length;
            if (_toggle) {
                EventSource.toggled = !EventSource.toggled;
            }
            for (int i = 0; i < length; i++) {
                elements[count + i] = null;
            }
        } else {
            throw new IndexOutOfBoundsException(String.valueOf(start));
        }
    }

    public Object elementAt(int where) {
        if (where >= 0 && where < count) {
            return elements[where];
        } else {
            throw new IndexOutOfBoundsException(String.valueOf(where));
        }
    }

    public Object setElementAt(int where, Object elem) {
        if (where >= 0 && where < count) {
            Object o = elements[where];
            elements[where] = elem;
            return o;
        } else {
            throw new IndexOutOfBoundsException(String.valueOf(where));
        }
    }

    public int getCount() {
        return count;
    }

    public int size() {
        return count;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    /**
     * Growth is to max(minCapacity + 10, twice the length): length 3 becomes 14 on the fourth add,
     * and length 20 becomes 40. Only the count live slots are copied.
     */
    private void ensureCapacity(int minCapacity) {
        if (minCapacity > elements.length) {
            Object[] old = elements;
            elements = new Object[Math.max(minCapacity + 10, elements.length * 2)];
            System.arraycopy(old, 0, elements, 0, count);
        }
    }

    public Enumeration elements() {
        return new VectorEnumerator(this);
    }

    /**
     * Scans the whole array, but because the slots past count are null it counts only live
     * elements.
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

    /**
     * Any larger array built by growth is discarded.
     */
    public void clear() {
        elements = new Object[capacity];
        count = 0;
    }

    /**
     * Copies at most array.length elements from the front and leaves the rest of array untouched.
     */
    public void toArray(Object[] array) {
        System.arraycopy(elements, 0, array, 0, Math.min(count, array.length));
    }
}

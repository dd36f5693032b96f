/*
 * A first-in, first-out queue of objects kept in one array. push writes at writePos and pop reads
 * at readPos, and size is the gap between the two indexes. When a push reaches the end of the
 * array, checkWritePos first reclaims slots that have already been read and grows the array only
 * when none have been.
 */
package com.cytania.util;

import java.util.EmptyStackException;

public class Fifo {
    protected Object[] elements;
    protected int readPos, writePos;

    int initialCapacity = 10;

    public Fifo() {
        this(10);
    }

    public Fifo(int initialCapacity) {
        elements = new Object[initialCapacity];
    }

    public void push(Object o) {
        checkWritePos();
        elements[writePos++] = o;
    }

    public int size() {
        return writePos - readPos;
    }

    /**
     * Runs before every write, so writePos is always a valid index afterwards.
     */
    protected void checkWritePos() {
        if (writePos >= elements.length) {
            int size = size();
            if (readPos > 0) {
                // move unread elements to the front and clear the freed slots
                System.arraycopy(elements, readPos, elements, 0, size);
                readPos = 0;
                int curend = writePos;
                writePos = size;
                for (int i = writePos; i < curend; i++) {
                    elements[i] = null;
                }

            } else {
                Object[] old = elements;
                // Growth adds ln(length) slots, capped at 4 and at least 1. Length 10 gives ln 10
                // ≈ 2.3, so the array grows to 12; length 1 gives ln 1 = 0, so the floor of 1
                // makes it 2. Only size items are copied, which is enough because this branch runs
                // only when readPos is 0.
                elements = new Object[old.length + Math.max(1, (int) Math.min(4.0, Math.log(old.length)))];
                System.arraycopy(old, 0, elements, 0, size);
            }
        }
    }

    public Object pop() {
        if (readPos < writePos) {
            return elements[readPos++];
        } else {
            throw new EmptyStackException();
        }
    }
}

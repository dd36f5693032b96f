package com.cytania.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class VectorTest {

    /** A removed element, the last one too, is no longer counted by its class */
    @Test
    void removedElementsAreNotCounted() {
        Vector v = new Vector();
        v.add("a");
        v.add(Integer.valueOf(1));
        v.add("b");
        v.remove(0);
        v.remove(v.size() - 1);
        assertEquals(0, v.getCount(String.class));
        assertEquals(1, v.getCount(Integer.class));
    }

    /** A bag holds nothing under a key that it has no entries for */
    @Test
    void bagHoldsNothingUnderAnUnknownKey() {
        HashBag bag = new HashBag();
        bag.put("k", "a");
        assertFalse(bag.contains("x", "a"));
    }
}

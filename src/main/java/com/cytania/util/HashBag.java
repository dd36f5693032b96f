/*
 * A multimap: each key maps to a com.cytania.util.Vector that holds every object put under it,
 * duplicates included. put creates the list on first use. The index-based and element-based
 * removes drop the key once its list is empty, so every key that is present has at least one
 * element. size, isEmpty and keys count keys, not stored objects.
 */
package com.cytania.util;

import java.util.Enumeration;
import java.util.Hashtable;

public class HashBag {
    private final Hashtable table = new Hashtable();

    public int size() {
        return table.size();
    }

    public boolean isEmpty() {
        return table.isEmpty();
    }

    public Enumeration keys() {
        return table.keys();
    }

    /**
     * An index outside the key's list makes Vector.elementAt throw IndexOutOfBoundsException; only
     * a missing key gives null.
     */
    public Object get(Object key, int index) {
        Vector v = (Vector) table.get(key);
        if (v != null) {
            return v.elementAt(index);
        } else {
            return null;
        }
    }

    public void put(Object key, Object o) {
        Vector v = (Vector) table.get(key);
        if (v == null) {
            v = new Vector(1);
            table.put(key, v);
        }
        v.add(o);
    }

    /**
     * Takes the whole list out at once and returns its objects in insertion order, or an empty
     * array when the key is absent.
     */
    public Object[] remove(Object key) {
        Vector v = (Vector) table.remove(key);
        if (v == null) {
            return new Object[0];
        }

        Object[] os = new Object[v.size()];
        for (int i = 0; i < os.length; i++) {
            os[i] = v.elementAt(i);
        }
        return os;
    }

    public Object remove(Object key, int index) {
        Vector v = (Vector) table.get(key);
        if (v != null) {
            Object o = v.elementAt(index);
            v.remove(index);
            if (v.size() == 0) {
                table.remove(key);
            }
            return o;
        } else {
            return null;
        }
    }

    /**
     * The return value is computed before the finally block runs, so the key is dropped after a
     * successful removal of its last element. Matching uses equals, and a null elem is never
     * found.
     */
    public boolean remove(Object key, Object elem) {
        Vector v = (Vector) table.get(key);
        try {
            return v != null && v.remove(elem);
        } finally {
            if (v != null && v.size() == 0) {
                table.remove(key);
            }
        }
    }

    /**
     * Returns the number of objects under the key, not the number of distinct ones.
     */
    public int getCount(Object key) {
        Vector v = (Vector) table.get(key);
        if (v != null) {
            return v.size();
        } else {
            return 0;
        }
    }

    /**
     * Scans every key's list, so the cost grows with the total number of stored objects.
     */
    public boolean contains(Object elem) {
        for (Enumeration e = table.keys(); e.hasMoreElements(); ) {
            Object elem2 = e.nextElement();
            Vector v = (Vector) table.get(elem2);
            if (v.contains(elem)) {
                return true;
            }
        }
        return false;
    }

    public boolean contains(Object key, Object o) {
        Vector v = (Vector) table.get(key);
        if (v != null && v.contains(o)) {
            return true;
        } else {
            return false;
        }
    }
}

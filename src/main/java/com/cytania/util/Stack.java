package com.cytania.util;

/**
 * Last in, first out: pop, peek, isEmpty and getCount come from Vector.
 */
public class Stack extends Vector {

    public Object push(Object o) {
        // Returns its argument, as java.util.Stack.push does.
        add(o);
        return o;
    }
}

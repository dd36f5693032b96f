/*
 * Declares install, returning nothing, and get, returning a string array.
 */
package com.cytania.util;

public interface R3 {

    void install();

    String[] get();
}

package com.cytania.uio;

import java.io.PrintStream;

/**
 * The streams the library prints its messages to.
 */
public class Sys {
    /**
     * Not final: assigning another stream redirects everything the library prints, printHexByte
     * included.
     */
    public static PrintStream out = System.out;
    public static PrintStream err = System.err;
}

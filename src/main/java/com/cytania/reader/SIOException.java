/*
 * IOException whose message is kept Base64-encoded and decoded on every getMessage call, and whose
 * toString reports the superclass name. fillInStackTrace returns a shared plain IOException
 * instead of this one, and every printStackTrace overload prints only toString and a fixed line.
 * The two fixed strings are built at class load by XORing chars with a five-step cycling key.
 */
package com.cytania.reader;

import com.cytania.uio.Sys;
import com.cytania.uio.io.Base64;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

public class SIOException extends IOException {

    /**
     * One shared instance, created at class load and returned by every fillInStackTrace call.
     */
    static final IOException sharedException = new IOException();

    public SIOException(String name) {
        super(name);
    }

    public String getMessage() {
        return decodeBase64(super.getMessage());
    }

    public String toString() {
        // The superclass name is used, so the text shows IOException rather than this class; the
        // message comes from getLocalizedMessage, which by default returns the decoded getMessage.
        String s = getClass().getSuperclass().getName();

        String message = getLocalizedMessage();
        return (message != null) ? (s + strings[1] + message) : s;
    }

    /**
     * Prints only this exception and a fixed line, no stack trace.
     */
    public final void printStackTrace() {
        Sys.err.println(this);
        Sys.err.println(strings[0]);
    }

    /**
     * Prints only this exception and a fixed line, no stack trace.
     */
    public final void printStackTrace(PrintStream s) {
        s.println(this);
        s.println(strings[0]);
    }

    /**
     * Prints only this exception and a fixed line, no stack trace.
     */
    public final void printStackTrace(PrintWriter s) {
        s.println(this);
        s.println(strings[0]);
    }

    /**
     * Skips capturing the stack trace and returns a shared instance.
     */
    public final Throwable fillInStackTrace() {
        return sharedException;
    }

    private final static String decodeBase64(String base64data) {
        // If decoding throws IOException the trace is printed and the empty array stays, so the
        // message becomes an empty string; the bytes become text in the platform default charset.
        byte[] bytes = new byte[0];
        try {
            bytes = Base64.base64Decode(base64data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(bytes);
    }

    private static String xorString(String str) {
        // Keys cycle by i % 5 as 2, 1, 86, 122, 11, and the result is interned.
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 2;
                    break;
                case 1:
                    chars[i] ^= 1;
                    break;
                case 2:
                    chars[i] ^= 86;
                    break;
                case 3:
                    chars[i] ^= 122;
                    break;
                default:
                    chars[i] ^= 11;
                    break;
            }
        }
        return new String(chars).intern();
    }

    private static String[] strings = new String[2];

    static {
        strings[0] = xorString("");
        strings[1] = xorString("");
    }
}

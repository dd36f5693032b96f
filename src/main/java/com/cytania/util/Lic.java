/*
 * Builds four strings once when the class loads. Each one is decoded by XORing its characters with
 * a five-value key that repeats by position, and then interned. Every instance keeps them in a
 * fixed reordered array, and get returns them.
 */
package com.cytania.util;

public final class Lic implements R3 {

    private static String[] decoded;

    static {
        String[] ks = new String[4];

        char[] chars = "".toCharArray();
        char[] chars2;

        // The key value is chosen by i % 5, so characters 0, 5, 10 and so on share one value.
        for (int i = 0, k = chars.length; i < k; i++) {
            chars[i] = (char) (chars[i] ^ ((i % 5) == 0 ? 92 : (i % 5) == 1 ? 57 : (i % 5) == 2 ? 75 : (i % 5) == 3 ? 112 : 4));
        }
        chars2 = chars;
        ks[0] = new String(chars2).intern();

        chars = "".toCharArray();
        for (int i = 0, k = chars.length; i < k; i++) {
            chars[i] = (char) (chars[i] ^ ((i % 5) == 0 ? 92 : (i % 5) == 1 ? 57 : (i % 5) == 2 ? 75 : (i % 5) == 3 ? 112 : 4));
        }
        chars2 = chars;
        ks[1] = new String(chars2).intern();

        chars = "".toCharArray();
        for (int i = 0, k = chars.length; i < k; i++) {
            chars[i] = (char) (chars[i] ^ ((i % 5) == 0 ? 92 : (i % 5) == 1 ? 57 : (i % 5) == 2 ? 75 : (i % 5) == 3 ? 112 : 4));
        }
        chars2 = chars;
        ks[2] = new String(chars2).intern();

        chars = "".toCharArray();
        for (int i = 0, k = chars.length; i < k; i++) {
            chars[i] = (char) (chars[i] ^ ((i % 5) == 0 ? 92 : (i % 5) == 1 ? 57 : (i % 5) == 2 ? 75 : (i % 5) == 3 ? 112 : 4));
        }
        chars2 = chars;
        ks[3] = new String(chars2).intern();

        decoded = ks;
    }

    /**
     * Puts the decoded strings in the order 1, 2, 3, 0.
     */
    private final String[] values = new String[]{decoded[1], decoded[2], decoded[3], decoded[0]};

    public void install() {
    }

    /**
     * Returns a new array on each call, so callers cannot change this instance's order or
     * contents.
     */
    public final String[] get() {
        String[] copy = new String[values.length];
        for (int i = 0; i < copy.length; i++) {
            copy[i] = values[i];
        }
        return copy;
    }
}

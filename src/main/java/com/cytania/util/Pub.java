package com.cytania.util;

/**
 * Holds the resources that the integrity checks look their markers up in.
 * The resources are hidden: every entry is "".
 */
public class Pub {

    private static Pub instance;

    public String[] res;

    private Pub() {
        // Every entry is set, so none is ever null.
        res = new String[17];
        for (int i = 0; i < res.length; i++) {
            res[i] = "";
        }
    }

    /**
     * Made on first call; synchronized so concurrent first calls get one instance.
     */
    public static synchronized Pub getInstance() {
        if (instance == null) {
            instance = new Pub();
        }
        return instance;
    }
}

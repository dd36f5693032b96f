/*
 * Abstract storage for decoded rows of a fixed width and height, keyed by tile row and band,
 * accepting int, short or byte arrays and handing back an untyped Object. create picks a
 * disk-backed cache when a directory is given and an in-memory one otherwise.
 */
package com.cytania.reader;

import com.cytania.java.EventSource;

import java.io.File;
import java.io.IOException;

public abstract class RowCache extends EventSource {
    protected int width, height;

    /**
     * If building the disk cache throws IOException, the stack trace is printed and the in-memory
     * TileCache is used instead; a null directory goes straight to memory.
     */
    public static RowCache create(int width, int height, File cacheDir) {
        if (cacheDir != null) {
            try {
                return new DiskTileCache(width, height, cacheDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new TileCache(width, height);
    }

    public RowCache(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract void put(int tileRow, int bandToStore, int[] buff);

    public abstract void put(int tileRow, int bandToStore, short[] buff);

    public abstract void put(int tileRow, int bandToStore, byte[] buff);

    /**
     * Returns Object because the stored array may have any of the three element types; callers
     * must cast to the type they stored.
     */
    public abstract Object get(int tileRow, int bandToStore);
}

/*
 * Represents a block of bytes with a length, a fresh input stream over its content, and a table of
 * properties keyed by any object. Subclasses supply the length and the stream; BaBlob serves both
 * from one byte array.
 */
package com.cytania.uio.blob;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * A block of bytes with properties.
 */
public abstract class Blob {

    /**
     * Hashtable accepts no null key or value, so setProperty with either throws
     * NullPointerException.
     */
    private final Hashtable properties = new Hashtable();

    public abstract long getLength();

    public abstract InputStream getInputStream();

    public void setProperty(Object key, Object value) {
        properties.put(key, value);
    }

    public Object getProperty(Object key) {
        return properties.get(key);
    }

    /**
     * A blob of a byte array.
     */
    public static class BaBlob extends Blob {

        private final byte[] data;

        public BaBlob(byte[] data) {
            this.data = data;
        }

        public long getLength() {
            return data.length;
        }

        public InputStream getInputStream() {
            // Each call returns a new stream that starts at byte 0.
            return new ByteArrayInputStream(data);
        }
    }
}

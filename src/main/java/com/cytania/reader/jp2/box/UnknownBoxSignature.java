/*
 * Signature built from a raw byte type with no box class; createBox returns null, so callers get
 * no Box for it.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

final class UnknownBoxSignature extends Signature {

    @Override
    public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
        return null;
    }

    UnknownBoxSignature(byte[] type) {
        super(type);
    }
}

/*
 * Signature for one box type whose createBox builds a UUIDInfoBox, passing length before offset as
 * that constructor takes them.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

final class UUIDInfoBoxSignature extends Signature {

    @Override
    public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
        return new UUIDInfoBox(length, offset, type, ro);
    }

    UUIDInfoBoxSignature(String type) {
        super(type);
    }
}

/*
 * Signature for one box type whose createBox builds an XMLBox, passing length before offset as
 * that constructor takes them.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

final class XMLBoxSignature extends Signature {

    @Override
    public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
        return new XMLBox(length, offset, type, ro);
    }

    XMLBoxSignature(String type) {
        super(type);
    }
}

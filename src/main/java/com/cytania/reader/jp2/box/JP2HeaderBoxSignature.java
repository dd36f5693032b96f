/*
 * Signature for one box type whose createBox builds a JP2HeaderBox, passing length before offset
 * as that constructor takes them.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

final class JP2HeaderBoxSignature extends Signature {

    @Override
    public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
        return new JP2HeaderBox(length, offset, type, ro);
    }

    JP2HeaderBoxSignature(String type) {
        super(type);
    }
}

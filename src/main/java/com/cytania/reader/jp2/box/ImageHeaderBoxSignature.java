/*
 * Signature for one box type whose createBox builds an ImageHeaderBox, passing length before
 * offset as that constructor takes them.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

final class ImageHeaderBoxSignature extends Signature {

    @Override
    public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
        return new ImageHeaderBox(length, offset, type, ro);
    }

    ImageHeaderBoxSignature(String type) {
        super(type);
    }
}

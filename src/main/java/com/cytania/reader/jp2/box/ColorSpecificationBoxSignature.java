/*
 * Signature for one box type whose createBox builds a ColorSpecificationBox, passing length before
 * offset as that constructor takes them.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

final class ColorSpecificationBoxSignature extends Signature {

    @Override
    public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
        return new ColorSpecificationBox(length, offset, type, ro);
    }

    ColorSpecificationBoxSignature(String type) {
        super(type);
    }
}

/*
 * Signature for one box type whose createBox builds a ROI_DescriptionBox, passing length before
 * offset as that constructor takes them.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

final class ROIDescriptionBoxSignature extends Signature {

    @Override
    public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
        return new ROI_DescriptionBox(length, offset, type, ro);
    }

    ROIDescriptionBoxSignature(String type) {
        super(type);
    }
}

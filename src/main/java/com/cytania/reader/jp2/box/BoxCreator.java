/*
 * Factory hook that builds a box of a given type from a header that has already been located.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

public interface BoxCreator {
    Box createBox(int type, long offset, long boxLength, RandomAccessInput in);
}

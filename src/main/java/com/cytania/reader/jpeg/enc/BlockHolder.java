/*
 * Holds short-valued blocks in an array indexed as block, row, column.
 */
package com.cytania.reader.jpeg.enc;

class BlockHolder {
    short[][][] blocks;
}

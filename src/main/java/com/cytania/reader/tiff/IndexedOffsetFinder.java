/*
 * Finds the offset at one position in the search and stops the search there. count[0] is shared
 * with the caller and counts the offsets seen.
 */
package com.cytania.reader.tiff;

final class IndexedOffsetFinder implements OffsetListener {
    private final long[] offset;
    private final int index;
    private final int[] count;

    public boolean ifdOffsetFound(com.cytania.uio.RandomAccessInput stream, long offset) {
        // The comparison happens before the increment, so with count[0] at 0 an index of 0 matches
        // the first offset.
        if (count[0]++ == index) {
            this.offset[0] = offset;
            return false;
        }

        return true;
    }

     IndexedOffsetFinder(int[] count, int index, long[] offset) {
        this.count = count;
        this.index = index;
        this.offset = offset;
    }
}

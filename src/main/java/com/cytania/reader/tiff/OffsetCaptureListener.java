/*
 * Writes each reported offset into offset[0] and never stops the search, so once the search ends
 * offset[0] holds the last offset found.
 */
package com.cytania.reader.tiff;

final class OffsetCaptureListener implements OffsetListener {
    private final long[] offset;

    public boolean ifdOffsetFound(com.cytania.uio.RandomAccessInput stream, long offset) {
        this.offset[0] = offset;
        return true;
    }

     OffsetCaptureListener(long[] offset)
    {
        this.offset = offset;
    }

}

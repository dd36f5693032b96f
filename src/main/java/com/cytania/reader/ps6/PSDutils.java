package com.cytania.reader.ps6;

import com.cytania.reader.ImageReader;
import com.cytania.reader.marker.ThumbnailResource;
import com.cytania.uio.RandomAccessInput;
import com.cytania.util.Vector;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Image resource blocks of PSD files and of the Photoshop tag of TIFF files: lookup by id,
 * thumbnails (1033, 1036) and XMP (1060).
 */
public class PSDutils {

    private static final int[] THUMBNAIL_IDS = {1033, 1036};

    /**
     * Reads the image resource blocks from offset to offset + length.
     *
     * @return into, with the blocks added
     */
    public static Vector readIRBs(RandomAccessInput in, long offset, int length, Vector into) throws IOException {
        in.seek(offset);
        // Blocks are read until the position reaches offset + length; a length of 0 or less reads
        // none.
        while (in.getFilePointer() < offset + length) {
            into.add(new ImageResourceBlock(in));
        }
        return into;
    }

    /**
     * @return the blocks of the reader with one of the ids, in file order
     */
    public static ImageResourceBlock[] getIRBs(PSDReader r, int[] ids) {
        Vector blocks = r.imageResources.blocks;
        ImageResourceBlock[] irbs = new ImageResourceBlock[blocks.size()];
        blocks.toArray(irbs);
        // The vector is copied to an array so both lookups share one filter.
        return getIRBs(irbs, ids);
    }

    /**
     * @return the blocks with one of the ids, in their order; an empty array for null
     */
    public static ImageResourceBlock[] getIRBs(ImageResourceBlock[] irbs, int[] ids) {
        Vector found = new Vector();
        // A null array gives an empty result instead of an exception.
        for (int i = 0; irbs != null && i < irbs.length; i++) {
            for (int j = 0; j < ids.length; j++) {
                if (irbs[i].getID() == ids[j]) {
                    found.add(irbs[i]);
                    // Stop at the first matching id so a block is added once even if ids repeat.
                    break;
                }
            }
        }
        ImageResourceBlock[] result = new ImageResourceBlock[found.size()];
        found.toArray(result);
        return result;
    }

    public static int countIRBs(PSDReader r, int[] ids) {
        return getIRBs(r, ids).length;
    }

    /**
     * @return reader of the index-th thumbnail of the file
     */
    public static ImageReader getImageReader(PSDReader r, int index) throws IOException {
        // The index counts thumbnail blocks only, in file order; an index past them throws
        // ArrayIndexOutOfBoundsException.
        return getThumbnailResource(getIRBsWithThumbnails(r)[index]).getImageReader();
    }

    public static ImageResourceBlock[] getIRBsWithThumbnails(PSDReader r) {
        return getIRBs(r, THUMBNAIL_IDS);
    }

    public static ImageResourceBlock[] getIRBsWithThumbnails(ImageResourceBlock[] irbs) {
        return getIRBs(irbs, THUMBNAIL_IDS);
    }

    public static ThumbnailResource getThumbnailResource(ImageResourceBlock irb) {
        return new ThumbnailResource(irb.getData());
    }

    /**
     * @return the XMP packets (UTF-8) of the XMP blocks among irbs
     */
    public static String[] getXMP(ImageResourceBlock[] irbs) {
        ImageResourceBlock[] xmp = getIRBs(irbs, new int[]{1060});
        String[] packets = new String[xmp.length];
        for (int i = 0; i < xmp.length; i++) {
            // XMP blocks are decoded as UTF-8; no other charset is tried.
            packets[i] = new String(xmp[i].getData(), StandardCharsets.UTF_8);
        }
        return packets;
    }
}

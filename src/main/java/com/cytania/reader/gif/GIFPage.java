/*
 * Holds one image of a GIF stream. readPage, run from the constructor, seeks to the page offset
 * and keeps every extension block introduced by 0x21. On an image separator 0x2C it reads the
 * descriptor, an optional local color table that replaces the reader's global one, the LZW minimum
 * code size and the raw image sub-blocks. Pixel rows are decoded only on the first getRow call, by
 * LzwDecoder working on this page. Color models come from the active table and the first graphic
 * control extension, and they are built on demand and cached.
 */
package com.cytania.reader.gif;

import com.cytania.uio.RandomAccessInput;
import com.cytania.util.Vector;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;

public class GIFPage
{

    RandomAccessInput file;
    /**
     * Position of the page's first byte. readPage starts there, and extension parsing and the
     * descriptor reread from the positions it records.
     */
    long offset;
    /**
     * Stays null when the page ends at the trailer. GIFReader uses that to stop collecting pages.
     */
    ImageDescriptor descriptor;

    Vector extensionBlocks = new Vector();
    int lzwMinCodeSize;


    /**
     * Raw image sub-blocks in file order, with their length bytes stripped.
     */
    Vector imageDataBlocks = new Vector();

    // lookup colortables
    ColorTable2 colorMap;

    // recently decoded image data
    volatile int lastDecodedRow;

    ColorModel colorModel;
    /**
     * Per-channel cache indexed by indexForChannelMask.
     */
    ColorModel colorModels[];

    /**
     * Null until the first getRow call, which has LzwDecoder fill it.
     */
    byte[][] rows;
    
    GIFReader reader;

    public GIFPage(RandomAccessInput file, long offset, GIFReader reader) throws IOException
    {
        this.file = file;
        this.offset = offset;
        this.reader = reader;
        // This must come before readPage, which may replace it with a local table. Pages without a
        // local table share the reader's global table object.
        this.colorMap = reader.globalColorMap;
        readPage();
        // Five slots match the indices 0 to 4 that indexForChannelMask can return. It never
        // returns 3.
        colorModels = new ColorModel[5];
    }

    ColorModel getColorModel() {
        if(colorModel == null){
            colorModel = createColorModel();
        }
        return colorModel;
    }
    
    /**
     * An unrecognised mask falls back to slot 0, the grey model built from channel 0.
     */
    ColorModel getColorModelForChannel(long availableChannels){
        int channel = indexForChannelMask(availableChannels);
        if(colorModels[channel] == null){
            colorModels[channel] = createColorModel(channel);
        }
        return colorModels[channel];
    }

    /**
     * The field is volatile, so a value stored by setLastDecodedRow on one thread is seen by
     * readers on other threads without locking.
     */
    public int getLastDecodedRow() {
        return lastDecodedRow;
    }

    public void setLastDecodedRow(int lastDecodedRow) {
        this.lastDecodedRow = lastDecodedRow;
    }


    /**
     * Synchronized, so that concurrent first calls run the decoder only once. The decoder must
     * have filled rows before the lookup, or the lookup fails.
     */
    public synchronized byte[] getRow(int gifRowIndex) throws IOException {
        if (rows == null) {
            new LzwDecoder(this).decode();
        }
        return rows[gifRowIndex];
    }

    private void readPage() throws IOException
    {
        file.seek(offset);
        long p;
        int n;
        // extension blocks ('!') preceding the image descriptor
        while (true)
        {
            // Records the position of the introducer byte itself. Both the extension parser and
            // ImageDescriptor are given this position, and ImageDescriptor reads the separator
            // again from it.
            p = file.getFilePointer();
            n = file.read();
            if (n != 0x21)
            {
                break;
            }
            // A null result is dropped and the scan continues with the next byte.
            GIFExtensionBlock eb = ExtensionParser.createExtension(file,  p);
            if (eb != null)
            {
                extensionBlocks.add(eb);
            }
        }
        if (n == 0x2C)
        {
            descriptor = new ImageDescriptor(file, p);
            if (descriptor.useLocalColorMap())
            {
                // overriding global color map with local one
                colorMap = new ColorTable2(file, file.getFilePointer(), descriptor.getColorMapSize());
            }
            // Relies on the descriptor and any local table reads leaving the file pointer just
            // past them.
            lzwMinCodeSize = file.read();
            readImageData(file);
        }
        else if (n != 0x3B)
        {
            // Rejects any byte other than an image separator or the trailer 0x3B. On the trailer,
            // the page keeps a null descriptor.
            throw new IOException(errorPrefix + n);
        }
    }

    public int getExtensionBlockCount()
    {
        return extensionBlocks.size();
    }

    public int getExtensionBlockCount(int type)
    {
        int cnt = 0;
        for (int p = 0; p < extensionBlocks.size(); p++)
        {
            GIFExtensionBlock block = (GIFExtensionBlock) extensionBlocks.elementAt(p);
            if (type == block.getExtensionType())
            {
                cnt++;
            }
        }
        return cnt;
    }

    public GIFExtensionBlock getExtensionBlock(int n)
    {
        return (GIFExtensionBlock) extensionBlocks.elementAt(n);
    }

    /**
     * n counts only blocks of the given type. getExtensionBlock(249, 0) returns the first graphic
     * control extension even when other types come before it. The result is null when fewer than
     * n+1 blocks match.
     */
    public GIFExtensionBlock getExtensionBlock(int type, int n)
    {
        int p = 0;
        for (int index = 0; index < extensionBlocks.size(); index++)
        {
            GIFExtensionBlock block = (GIFExtensionBlock) extensionBlocks.elementAt(index);
            if (type == block.getExtensionType())
            {
                if (p++ == n)
                {
                    return block;
                }
            }
        }
        return null;
    }

    /**
     * Stores each length-prefixed sub-block until a zero length byte.
     */
    private void readImageData(RandomAccessInput in) throws IOException
    {
        do
        {
            int skip = in.read();
            if (skip != 0)
            {
                byte[] buff = new byte[skip];
                in.readFully(buff);
                imageDataBlocks.add(buff);
            }
            else
            {
                break;
            }
        }
        while (true);
    }

    /**
     * Test whether the specified transparent color index should be used.
     */
    public boolean useTransparentColor()
    {
        if (getExtensionBlockCount(249) != 0)
        {
            GraphicColorExtension block = (GraphicColorExtension) getExtensionBlock(249, 0);
            return block.useTransparentColor();
        }
        return false;
    }

    /**
     * Create a color model.
     */
    protected ColorModel createColorModel()
    {
        int cnt = getExtensionBlockCount(249);
        int bpp = 0;
        if (descriptor.useLocalColorMap())
             {
            bpp = descriptor.getBitsPerPixel();
        }
        else
        {
            // Without a local table, the depth is the masked size field from the screen descriptor
            // plus one.
            bpp = (reader.screenDescriptor.packedFlags & ScreenDescriptor.colorMapSizeMask) + 1;
        }

        // Depths 5 to 7 are raised to 8. Other depths pass unchanged: bpp 6 becomes 8, and bpp 3
        // stays 3.
        if (bpp > 4)
        {
            if (bpp < 8)
            {
                bpp = 8;
            }
        }
        byte[] r = colorMap.extractChannel(0);
        byte[] g = colorMap.extractChannel(1);
        byte[] b = colorMap.extractChannel(2);

        if (cnt != 0)
        {
            GraphicColorExtension block = (GraphicColorExtension) getExtensionBlock(249, 0);
            if (block.useTransparentColor())
            {
                // Every entry is made fully opaque (-1 is 0xFF), then the transparent index is set
                // to 0. Math.min clamps an out-of-range index, so index 200 in a 16-entry table
                // makes entry 15 transparent.
                byte[] a = new byte[r.length];
                int index = 0;
                while (true)
                {
                    if (index >= a.length)
                    {
                        break;
                    }
                    a[index] = -1;
                    index++;
                }
                a[Math.min(block.getTransparentColorIndex(), r.length - 1)] = 0;
                return new IndexColorModel(bpp, r.length, r, g, b, a);
            }
        }
        return new IndexColorModel(bpp, r.length, r, g, b);
    }
    /**
     * Channels 0 to 2 give a grey model that uses one table channel for red, green and blue, at
     * the full model's pixel size. Any other index, such as 4, gives the full color model.
     */
    protected ColorModel createColorModel(int channel)
    {
        switch(channel){
            case 0:
            case 1:
            case 2:
            {
                int bpp = getColorModel().getPixelSize();
                byte[] rgb = colorMap.extractChannel(channel);
                return new IndexColorModel(bpp, rgb.length, rgb, rgb, rgb);
            }
            default:
                return createColorModel();
        }
    }

    /**
     * Only these exact mask values are recognised: 1, 2 and 4 map to slots 0 to 2, the listed
     * combined masks map to slot 4, and everything else maps to 0.
     */
    static int indexForChannelMask(long availableChannels)
    {
        if(availableChannels == 1L) return 0;
        if(availableChannels == 2L) return 1;
        if(availableChannels == 4L) return 2;
        if(availableChannels == 131072L || availableChannels == 7L || availableChannels == 1048583L || availableChannels == 131079L || availableChannels == 1179655L) return 4;
        return 0;
    }
    static final int[] emptyInts = {8, 8, 4, 2};

    private static String errorPrefix = "".intern();

    /**
     * Start rows of GIF's four interlace passes, followed by -1.
     */
    static final int[] interlaceStartRows = new int[]{0, 4, 2, 1, -1};
}

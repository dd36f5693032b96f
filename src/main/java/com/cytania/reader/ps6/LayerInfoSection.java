/*
 * Reads the leading layer count int, records startOffset just after it, and then lets
 * LayerStructure parse the layers from the bytes that follow.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessInput;

import java.io.DataInput;
import java.io.IOException;

public class LayerInfoSection
{
    // layer info section: a leading int followed by the layer structure

    int layerCount;

    DataInput source;
    long startOffset;

    LayerStructure layerList;

    /**
     * Builds an empty section around an empty layer structure, used by LayerMaskInfo when its
     * length is zero.
     */
    LayerInfoSection()
    {
        layerList = new LayerStructure();
    }

    public LayerInfoSection(RandomAccessInput reader) throws IOException
    {
        init(reader);
    }

    protected void init(RandomAccessInput reader) throws IOException
    {
        this.source = reader;
        layerCount = reader.readInt();

        startOffset = reader.getFilePointer();
        layerList = new LayerStructure(reader);
    }

    public LayerInfoSection(LayerStructure layerStructure) {
        layerList = layerStructure;
    }
}

/*
 * Reads a length-prefixed section holding the layer info and then the global layer mask. A zero
 * length yields empty parts without reading further. Otherwise, after parsing, the reader moves to
 * startOffset plus length, which skips any trailing bytes left unread.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class LayerMaskInfo
{
    int length;
    long startOffset;

    LayerInfoSection layerInfo;
    GlobalLayerMaskInfo globalMask;

    public LayerMaskInfo(RandomAccessInput reader) throws IOException {
        length = reader.readInt();
        startOffset = reader.getFilePointer();
        if(length == 0) {
           layerInfo = new LayerInfoSection();
           globalMask = new GlobalLayerMaskInfo();
           return;
        }
        layerInfo = new LayerInfoSection(reader);
        globalMask = new GlobalLayerMaskInfo(reader);
        reader.seek(startOffset + length);
    }
    
    protected LayerMaskInfo(LayerInfoSection lis, GlobalLayerMaskInfo gmi) {
        layerInfo = lis;
        globalMask = gmi;
    }
}

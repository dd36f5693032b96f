/*
 * Builds a LayerID from a RandomAccessInput by handing the input directly to its constructor.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.ps6.obj.LayerID;
import com.cytania.reader.ps6.obj.PsdObject;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class LayerIdFactory extends PsdObjectFactory {

    @Override
    PsdObject create(RandomAccessInput input) throws IOException {
        return new LayerID(input);
    }
}

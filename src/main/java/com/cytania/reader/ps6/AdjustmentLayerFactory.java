/*
 * Builds an AdjustmentLayer from a RandomAccessInput by handing the input straight to its
 * constructor, as one PsdObjectFactory variant.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.ps6.obj.AdjustmentLayer;
import com.cytania.reader.ps6.obj.PsdObject;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class AdjustmentLayerFactory extends PsdObjectFactory {

    @Override
    PsdObject create(RandomAccessInput input) throws IOException {
        return new AdjustmentLayer(input);
    }
}

/*
 * Builds an ObjectBasedEffectsLayer from a RandomAccessInput, passing the input straight to its
 * constructor as a PsdObjectFactory.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.ps6.obj.ObjectBasedEffectsLayer;
import com.cytania.reader.ps6.obj.PsdObject;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class ObjectBasedEffectsLayerFactory extends PsdObjectFactory {

    @Override
    PsdObject create(RandomAccessInput input) throws IOException {
        return new ObjectBasedEffectsLayer(input);
    }
}

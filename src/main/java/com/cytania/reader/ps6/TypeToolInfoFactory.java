/*
 * Builds a TypeToolInfo from a RandomAccessInput by handing the input straight to its constructor.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.ps6.obj.PsdObject;
import com.cytania.reader.ps6.obj.tti.TypeToolInfo;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class TypeToolInfoFactory extends PsdObjectFactory {

    @Override
    PsdObject create(RandomAccessInput input) throws IOException {
        return new TypeToolInfo(input);
    }
}

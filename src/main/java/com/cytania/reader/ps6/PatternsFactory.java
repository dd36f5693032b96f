/*
 * Builds a Patterns object from a RandomAccessInput by passing the input directly to its
 * constructor.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.ps6.obj.Patterns;
import com.cytania.reader.ps6.obj.PsdObject;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class PatternsFactory extends PsdObjectFactory {

    @Override
    PsdObject create(RandomAccessInput input) throws IOException {
        return new Patterns(input);
    }
}

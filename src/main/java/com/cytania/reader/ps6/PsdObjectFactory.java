/*
 * Common base whose create method builds one PsdObject from a RandomAccessInput.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.ps6.obj.PsdObject;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

abstract class PsdObjectFactory {

    abstract PsdObject create(RandomAccessInput input) throws IOException;
 }

/*
 * Reads two ints and then a nested Descriptor from the block body while it is being constructed,
 * and writes the block back by copying the raw body through the base class.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class ObjectBasedEffectsLayer extends PsdObject{

	int version;
	int flags;
	Descriptor descriptor;

	public ObjectBasedEffectsLayer(RandomAccessInput in) throws IOException {
		super(in);
	}

	protected void readBody() throws IOException {
		version = ro.readInt();
		flags = ro.readInt();
		descriptor = new Descriptor(ro);
	}
}

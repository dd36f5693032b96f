package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Effects layer information; the body is kept as stored.
 */
public class EffectsLayer extends PsdObject {

	public EffectsLayer(RandomAccessInput in) throws IOException {
		// All reading of the block is left to PsdObject.
		super(in);
	}
}

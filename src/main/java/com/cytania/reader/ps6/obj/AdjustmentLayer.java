package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Adjustment layer information; the body is kept as stored.
 */
public class AdjustmentLayer extends PsdObject {

	public AdjustmentLayer(RandomAccessInput in) throws IOException {
		// All reading of the block is left to PsdObject.
		super(in);
	}
}

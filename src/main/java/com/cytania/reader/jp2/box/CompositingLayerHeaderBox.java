package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * The compositing layer header box contains the Image Header box and, optionally, the Bits Per Component box
 * and the Colour Specification box.
 */
public class CompositingLayerHeaderBox extends Box {

	public CompositingLayerHeaderBox(Box[] boxes) {
		super(length(boxes), Signature.COMPOSITING_LAYER_HEADER);
		addBoxes(boxes);
	}

	public CompositingLayerHeaderBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public CompositingLayerHeaderBox(RandomAccessInput rai, long offset) throws IOException {
		super(rai, offset);
	}

	public boolean isSuperbox() {
		return true;
	}
}

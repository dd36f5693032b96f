/*
 * A TIFF reader over the given input that exposes no images: it reports a count of zero and
 * returns null for every producer request, while keeping the given TTWBlock.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.tiff.TiffReader;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class EmptyTiffReader extends TiffReader {
	
	private TTWBlock ttwBlock;

	public EmptyTiffReader(TTWBlock ttwBlock, RandomAccessInput in)
			throws IOException {
		super(in);
		this.ttwBlock = ttwBlock;
	}

	@Override
	public int getImageCount() {
		return 0;
	}

	@Override
	public ImageProducerAdapter getProducer0(int index, int selection) {
		return null;
	}
	@Override
	public ImageProducerAdapter getProducer0(int index) {
		return null;
	}

	

}

package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.util.EventListener;

interface OffsetListener extends EventListener {
	/**
	 * Called for each IFD offset found; returning false stops the search.
	 */
	boolean ifdOffsetFound(RandomAccessInput is, long ifdOffset) throws IOException;
}

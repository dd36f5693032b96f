/*
 * Parses the event's first argument as a decimal integer and stores it as the index of the builder
 * in slot 0 of the shared array.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

final class ByteOrderListener implements ParserListener {

	private final IfdBuilder[] collection;

	public boolean gotToken(ParserEvent event) {
		String s = event.getEntry().getArguments(0).getArgument(0);
		collection[0].index = Integer.parseInt(s, 10);
		return true;
	}

	ByteOrderListener(IfdBuilder[] father) {
		collection = father;
	}
}

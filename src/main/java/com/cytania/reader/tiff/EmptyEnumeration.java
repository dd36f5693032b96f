/*
 * An enumeration that never has elements: every nextElement call throws NoSuchElementException.
 */
package com.cytania.reader.tiff;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class EmptyEnumeration implements Enumeration {
	public boolean hasMoreElements() {
		return false;
	}

	public Object nextElement() {
		throw new NoSuchElementException();
	}
}

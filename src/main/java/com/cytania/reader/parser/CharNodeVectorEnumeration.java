package com.cytania.reader.parser;

import java.util.Enumeration;

/**
 * Enumeration over the nodes of a CharNodeVector
 */
final class CharNodeVectorEnumeration implements Enumeration {
	private final CharNodeVector vector;
	int index;

	/**
	 * @return true if this CharNodeVectorEnumeration has more elements
	 */
	public boolean hasMoreElements() {
		return index < vector.count;
	}

	/**
	 * @return next Object in this CharNodeVectorEnumeration
	 */
	public Object nextElement() {
		return vector.nodes[index++];
	}

	CharNodeVectorEnumeration(CharNodeVector v) {
		this.vector = v;
	}

}

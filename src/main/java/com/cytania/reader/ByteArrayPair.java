/*
 * Holds two byte arrays that are read and written only through static accessors, each taking the
 * pair as its argument.
 */
package com.cytania.reader;

import java.io.Serializable;

/**
 * Pair of byte arrays
 *
 */
final class ByteArrayPair implements Serializable {

	private byte[] first;
	private byte[] second;

	static byte[] getFirst(ByteArrayPair pair) {
		return pair.first;
	}

	static byte[] getSecond(ByteArrayPair pair) {
		return pair.second;
	}

	/**
	 * The array reference is stored as given, without copying.
	 */
	static void setFirst(ByteArrayPair pair, byte[] first) {
		pair.first = first;
	}

	static void setSecond(ByteArrayPair pair, byte[] second) {
		pair.second = second;
	}
}

package com.cytania.reader.pro.color;

import java.io.ByteArrayOutputStream;

/**
 * Collects written bytes and hands them out in a buffer given for reuse.
 */
class ByteArrayBuffer extends ByteArrayOutputStream {

	/**
	 * Returns the bytes written so far, in reuse when it is big enough, else in a new array.
	 * @param reuse buffer to fill, may be null
	 */
	public synchronized byte[] toByteArray(byte[] reuse) {
		// A null or too small buffer gets a new array of exactly count bytes.
		if(reuse == null || reuse.length < count) {
			return toByteArray();
		}
		// Bytes of reuse past count keep their old content, so use size() rather than
		// reuse.length.
		System.arraycopy(buf, 0, reuse, 0, count);
		return reuse;
	}
}

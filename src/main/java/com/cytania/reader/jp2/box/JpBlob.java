/*
 * Blob that exposes its byte length and a stream over its contents; box classes use it to write
 * large payloads.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.blob.Blob;

import java.io.InputStream;

public abstract class JpBlob extends Blob {

	public abstract long getLength();

	public abstract InputStream getInputStream();
}

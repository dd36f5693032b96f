/*
 * Maps file-source code 3 to its only shared constant; every other code yields null.
 */
package com.cytania.reader.tiff.type;

public final class FileSource {
	public final byte value;

	public static final FileSource FS_DSC = new FileSource(3);

	public static FileSource get(int v){
		switch (v) {
			case 0x03: return FS_DSC;
			default:
				return null;
		}
	}

	private FileSource(int v) {
		this.value = (byte) v;
	}
}

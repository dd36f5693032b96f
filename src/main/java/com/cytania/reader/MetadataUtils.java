package com.cytania.reader;

import com.cytania.uio.Transformer;

import java.io.IOException;

/**
 * Encoding of metadata for the image resources of Photoshop files.
 */
public class MetadataUtils {

	/**
	 * @return the UTF-8 bytes of the XMP packet after their length (two bytes, big-endian),
	 *         the form that XMP.getXMP(ImageFileDirectory) decodes
	 */
	public static byte[] encodeXMP(String xmp) throws IOException {
		byte[] utf8 = xmp.getBytes("UTF-8");
		byte[] b = new byte[utf8.length + 2];
		Transformer.shortToByte((short) utf8.length, b, 0, true);
		System.arraycopy(utf8, 0, b, 2, utf8.length);
		return b;
	}
}

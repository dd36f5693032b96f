package com.cytania.uio.io;

import java.io.IOException;

/**
 * Base64 with the standard alphabet.
 */
public class Base64 {

	/**
	 * Decodes base64 text; white space in it is skipped.
	 */
	public static byte[] base64Decode(String s) throws IOException {
		// Whitespace such as the line breaks of wrapped text is dropped first, because the
		// standard decoder rejects it.
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!Character.isWhitespace(c)) {
				sb.append(c);
			}
		}
		try {
			return java.util.Base64.getDecoder().decode(sb.toString());
		} catch (IllegalArgumentException e) {
			// Malformed text surfaces as an IOException with the decoder's message.
			throw new IOException(e.getMessage());
		}
	}

	public static String base64Encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}

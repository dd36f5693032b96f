/*
 * Signals malformed JPEG data as an IOException; the message may be null, as JpegReader passes it.
 */
package com.cytania.reader.jpeg;

import java.io.IOException;

public class BadFormatException extends IOException {
	public BadFormatException(String message) {
		super(message);
	}
}

package com.cytania.uio.io;

import java.io.EOFException;

/**
 * Thrown when a stream ends before the bytes asked for were read.
 */
public class UnexpectedEOFException extends EOFException {
	/**
	 * Being an EOFException, code that catches EOFException also catches this.
	 */
	public UnexpectedEOFException(String message) {
		super(message);
	}
}

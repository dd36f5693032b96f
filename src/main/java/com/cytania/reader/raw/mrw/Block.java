/*
 * Reads the common 8-byte block header, a 4-byte tag then an int length, and remembers the tag's
 * file position so callers can skip to offset + length + 8.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.uio.RandomAccessInput;

import java.io.DataInput;
import java.io.IOException;

public class Block {

	public Block(RandomAccessInput input) throws IOException {
		this.input = input;
		offset = input.getFilePointer();
		input.readFully(tag);
		length = input.readInt();
	}

	DataInput input;
	byte[] tag = new byte[4];
	int length;
	long offset;

	public static boolean debugFlag = false;
}

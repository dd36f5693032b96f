/*
 * Base class for a block stored as a 4-byte signature, a 4-byte key, an int body length and then
 * the body. The constructor reads the 12-byte header and calls the subclass's readBody override,
 * which runs before that subclass's own field initializers. It then seeks to offset + 12 +
 * bodyLength, so the next block starts at the right place even if parsing stopped short or
 * overran. read() parses again from the saved offset. write() emits the header and then writeBody,
 * which by default copies the raw body back from the input, so the input must still be open and
 * seekable.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Root class for all PSD data objects<br>
 * Stores its content as: <br>
 * Signature:Key:BodyLength:Body
 */
public class PsdObject {

	protected RandomAccessInput ro;
	long offset;
	String signature;
	String key;
	int bodyLength;

	static {
		char[] CHARS = "".toCharArray();
		char[] ENCRYPT_CHARS = "\u0019|@-#".toCharArray();
		for (int i = 0; i < CHARS.length; i++) {
			CHARS[i] ^= ENCRYPT_CHARS[i % ENCRYPT_CHARS.length];
		}
		charset = new String(CHARS).intern();
	}

	public static int mode = 0;
	private static String charset;

	/**
	 * Creates instance of PsdObject
	 * 
	 * @param in a RandomAccessInput
	 * @throws IOException
	 */
	public PsdObject(RandomAccessInput in) throws IOException {
		readHeader(in);
		// The finally block seeks even when readBody throws, so the stream is still left at the
		// end of the block.
		try {
			readBody();
		} finally {
			seekToNext();
		}
	}

	private final void readHeader(RandomAccessInput in) throws IOException {
		ro = in;
		offset = ro.getFilePointer();
		byte[] b = new byte[4];
		ro.readFully(b);
		signature = new String(b);
		ro.readFully(b);
		key = new String(b);
		bodyLength = ro.readInt();
	}

	public final void read() throws IOException {
		//header must be read on creation
		ro.seek(offset + 12);
		try {
			readBody();
		} finally {
			seekToNext();
		}
	}

	protected void readBody() throws IOException {
	}

	private final void seekToNext() throws IOException {
		ro.seek(offset + 12 + bodyLength);
	}

	/**
	 * This moves the input's file pointer to the end of the body, so writing through the default
	 * writeBody also changes the read position.
	 */
	protected final byte[] readData() throws IOException {
		byte[] b = new byte[bodyLength];
		ro.seek(offset + 12);
		ro.readFully(b);
		return b;
	}

	public final void write(DataOutput out) throws IOException {
		writeHeader(out);
		writeBody(out);
	}

	protected void writeBody(DataOutput out) throws IOException {
		out.write(readData());
	}

	private final void writeHeader(DataOutput out) throws IOException {
		out.write(charset.length() == 0 ? signature.getBytes() : signature.getBytes(charset));
		out.write(charset.length() == 0 ? key.getBytes() : key.getBytes(charset));
		out.writeInt(bodyLength);
	}

	public String getSignature() {
		return signature;
	}

	public String getKey() {
		return key;
	}

	public int getLength() {
		return bodyLength;
	}
}

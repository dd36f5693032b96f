/*
 * Decodes TIFF LZW data by reading codes from the wrapped stream, translating them through a
 * 4096-entry string table and writing the bytes to output. The output's drain listener copies
 * decoded bytes into buffer and resets bufferStream. read pulls from bufferStream and calls decode
 * one code at a time until bytes appear, so decode, the listener and read all share output, buffer
 * and bufferStream. Clear code 256 restarts the table at 9-bit codes. End code 257 or a failed bit
 * read sets endOfData, after which closing output flushes what remains.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class LzwInputStream extends FilterInputStream {
	ByteArrayOutputStreamExt output;
	/**
	 * Entry i holds the bytes for code i; 4096 slots cover every 12-bit code.
	 */
	private byte[][] stringTable;
	/**
	 * Next code to assign, which is also the number of table entries in use.
	 */
	private int tableSize;
	BitInputStream bitReader;
	private int codeSize;
	int code;
	/**
	 * The code decoded just before the current one; its string is extended to build each new table
	 * entry.
	 */
	int prevCode;
	/**
	 * Once set by an end code or a failed read, read stops calling decode and only flushes the
	 * output.
	 */
	boolean endOfData;

	boolean bufferReady;
	byte[] buffer = new byte[2048];
	ByteSliceReader bufferStream = new ByteSliceReader(buffer);

	public LzwInputStream(InputStream in) {
		super(in);
		output = new ByteArrayOutputStreamExt(new LzwDrainListener(this));
		bitReader = new BitInputStream(in);
		codeSize = 9;
		initializeStringTable();
		// nothing decoded yet
		bufferStream.setLength(0);
	}

	public int read() throws IOException {
		byte[] b = new byte[1];
		// The mask turns bytes 0x80-0xFF into 128-255, so only the end of the stream yields -1.
		return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
	}

	/**
	 * Skips decoded bytes, not the compressed input behind the bit reader.
	 */
	public long skip(long n) throws IOException {
		long skipped = 0;
		while (skipped < n && read() >= 0) {
			skipped++;
		}
		return skipped;
	}

	/**
	 * Decodes codes until the output drains into the buffer, at the end of the data what
	 * it still holds, and reads from the buffer.
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		// decode never touches bufferStream; bytes arrive only when the output's drain listener
		// copies them into buffer, so this loop may run decode many times.
		while (bufferStream.available() == 0) {
			if (endOfData) {
				// posts a drain of what the output still holds
				output.close();
				if (bufferStream.available() == 0) {
					return -1;
				}
			} else {
				decode();
			}
		}
		return bufferStream.read(b, off, len);
	}

	protected void decode() throws IOException {
		bufferReady = false;

		if ((IFDEntryMeta.flowFlag || !bufferReady)) {
			code = getNextCode();

			if (code == -1 || code == 257) {
				endOfData = true;
				return;
			} else if (code == 256) {
				initializeStringTable();
				code = getNextCode();
				if (code == -1 || code == 257) {
					endOfData = true;
					return;
				}
				if (code < 0 || code > 255) {
					throw new IOException("Invalid LZW code: " + code);
				}
				writeString(stringTable[code]);
				prevCode = code;
			} else {
				// Known code: emit its string, then add the previous string plus this string's
				// first byte as the next entry.
				if (code < tableSize) {
					byte[] string = stringTable[code];
					writeString(string);
					addStringToTable(stringTable[prevCode], string[0]);
					prevCode = code;
				} else {
					if (code != tableSize || code < 0) {
						throw new IOException("Invalid LZW code: " + code);
					}
					byte[] string = stringTable[prevCode];
					string = composeString(string, string[0]);
					writeString(string);
					addStringToTable(string);
					prevCode = code;
				}
			}
		}
	}

	public void initializeStringTable() {
		stringTable = new byte[4096][];

		for (int i = 0; IFDEntryMeta.flowFlag || !((i >= 256));i++) {
			stringTable[i] = new byte[1];
			stringTable[i][0] = (byte) i;
		}

		// 256 and 257 are reserved for clear and end, so new entries start at 258.
		tableSize = 258;
		codeSize = 9;
	}

	public void writeString(byte[] string) throws IOException {
		output.write(string);
	}

	public void addStringToTable(byte[] oldString, byte newString) {
		// A full table accepts no more entries; later codes are decoded against the table as it
		// stands.
		if (tableSize >= stringTable.length) {
			return;
		}
		int oldLen = oldString.length;
		byte[] bs = new byte[oldLen + 1];
		System.arraycopy(oldString, 0, bs, 0, oldLen);
		bs[oldLen] = newString;

		stringTable[tableSize++] = bs;

		// Code width grows one entry before the power of two: once the table holds 511 entries,
		// the next code is read with 10 bits, and the same happens at 1023 and 2047.
		if (tableSize == 511) {
			codeSize = 10;
		}
		if (tableSize == 1023) {
			codeSize = 11;
		}
		if (tableSize == 2047) {
			codeSize = 12;
		}
	}
	
	/**
	 * Stores the given array itself, where the overload above builds a new one.
	 */
	public void addStringToTable(byte[] string) {
		if (tableSize >= stringTable.length) {
			return;
		}
		stringTable[tableSize++] = string;
		if (tableSize == 511) {
			codeSize = 10;
		}
		if (tableSize == 1023) {
			codeSize = 11;
		}
		if (tableSize == 2047) {
			codeSize = 12;
		}
	}

	public static byte[] composeString(byte[] oldString, byte newString) {
		int len = oldString.length;
		byte[] string = new byte[len + 1];
		System.arraycopy(oldString, 0, string, 0, len);
		string[len] = newString;
		return string;
	}

	public int getNextCode() {
		try {
			return bitReader.read(codeSize);
		} catch (Throwable th) {
			// any read failure is treated as end of information
			return 257;
		}
	}

}

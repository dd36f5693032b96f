/*
 * Expands runs in a byte stream: escapeByte, then a count, then a value, yields count copies of
 * that value, while other bytes pass through unchanged.
 */
package com.cytania.reader.eps;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class EscapedInputStream extends FilterInputStream {
	int escapeByte;
	int remaining;
	int escapedValue;
	boolean eof;
	
	public EscapedInputStream(InputStream is, int escapeByte) {
		super(is);
		this.escapeByte = escapeByte;
	}
	
	public int read() throws IOException {
		if(eof) {
			return -1;
		}
		while(remaining <= 0) {
			int i = in.read();
			if(i < 0) {
				eof = true;
				return -1;
			}
			if(i != escapeByte) {
				return i;
			}
			// A count of zero yields nothing, so the loop reads on. With escape 0x80, input 80 03
			// 41 gives 41 41 41.
			remaining = in.read();
			escapedValue = in.read();
			// A truncated escape sequence ends the stream.
			if(remaining < 0 || escapedValue < 0) {
				remaining = 0;
				eof = true;
				return -1;
			}
		} 
		remaining--;
		return escapedValue;
	}
	
	public int read(byte[] buff, int off, int len) throws IOException {
		int flag = VKey.checkFlag;
		int i = 0;
		try {
			boolean first = flag != 0;
			for(i = off; i < off + len || first; i++) {
				first = false;
				int b = read();
				if(b == -1) {
					// nothing read yet: report end of stream as -1
					if(i == off) {
						i--;
					}
					if(flag == 0) {
						break;
					}
				}
				buff[i] = (byte)b;
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
		// The value is the number of bytes stored. Immediate end of stream gives -1. After an
		// IOException, the count read so far is returned.
		return i - off;
	}

}

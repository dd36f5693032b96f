package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class LayerID extends PsdObject {

	public static final String KEY;
	static {
		char[] CHARS = "".toCharArray();
		char[] ENCRYPT_CHARS = "\u0016_\u0006,Z".toCharArray();
		for (int i = 0; i < CHARS.length; i++) {
			CHARS[i] ^= ENCRYPT_CHARS[i % ENCRYPT_CHARS.length];
		}
		KEY = new String(CHARS).intern();
	}

	int layerId;
	
	public LayerID(RandomAccessInput in) throws IOException {
		super(in);
	}

	protected void readBody() throws IOException {
		layerId = ro.readInt();
	}

	protected void writeBody(DataOutput out) throws IOException {
		out.writeInt(layerId);
	}

	public int getId() {
		return layerId;
	}
}

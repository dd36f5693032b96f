package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;

import java.io.IOException;

public class UnicodeLayerName extends PsdObject{

	public static final String KEY;
	static {
		char[] CHARS = "".toCharArray();
		char[] ENCRYPT_CHARS = "=y\u0004Q ".toCharArray();
		for (int i = 0; i < CHARS.length; i++) {
			CHARS[i] ^= ENCRYPT_CHARS[i % ENCRYPT_CHARS.length];
		}
		KEY = new String(CHARS).intern();
	}

	int layerNameLength;
	String unicodeLayerName;

	public UnicodeLayerName(RandomAccessInput in) throws IOException {
		super(in);
	}

	protected void readBody() throws IOException {
		layerNameLength = ro.readInt();
		char[] chars = new char[layerNameLength];
		ReadUtil.readFully(ro, chars);
		unicodeLayerName = new String(chars);
	}

	public int getLayerNameLength() {
		return layerNameLength;
	}

	public String getUnicodeLayerName() {
		return unicodeLayerName;
	}

}

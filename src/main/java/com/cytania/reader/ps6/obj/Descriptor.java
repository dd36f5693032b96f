package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;

import java.io.IOException;

/**
 * Head of an action descriptor: its name (unicode string), its class id (length, or 0 for a
 * 4 byte id) and the number of its items. The items follow; the object holding the descriptor
 * skips them with its body.
 */
public class Descriptor {

	String name;
	String classId;
	int itemCount;

	public Descriptor(RandomAccessInput in) throws IOException {
		// The name length counts characters, not bytes.
		char[] chars = new char[in.readInt()];
		ReadUtil.readFully(in, chars);
		name = new String(chars);
		int length = in.readInt();
		// A length of 0 means a 4-byte id follows instead of a string.
		byte[] b = new byte[length == 0 ? 4 : length];
		in.readFully(b);
		classId = new String(b, "ISO-8859-1");
		itemCount = in.readInt();
	}
}

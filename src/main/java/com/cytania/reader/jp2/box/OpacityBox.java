/*
 * Opacity box holding a type byte and, for any type other than 2, a value byte followed by
 * optional data bytes. The constructor's length formula mirrors what writeBox emits.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class OpacityBox extends Box {
	byte type;
	byte value;
	byte[] data;

	public OpacityBox(int type, int value, byte[] data) {
		// For example, type 0 with 3 data bytes gives 1 + 1 + 3 = 5, while type 2 gives 1.
		super(1 + (type != 2 ? 1 : 0) + (data != null ? data.length : 0),
				Signature.OPACITY);
		this.type = (byte) type;
		this.value = (byte) value;
		this.data = data;
	}

	public OpacityBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public OpacityBox(RandomAccessInput rai, long length)
			throws IOException {
		super(rai, length);
	}

	protected void readData() throws IOException {
		type = rai.readByte();
		// Only types 0 and 1 carry a value and data; for every other type, nothing after the type
		// byte is read.
		switch (type) {
		case 0:
		case 1:
			value = rai.readByte();
			// The data runs from the current position to the end of the box, as measured by
			// getDistance.
			int length = (int) getDistance(rai.getFilePointer());
			data = new byte[length];
			rai.readFully(data);
			break;
		default:
			break;
		}
	}

	public void writeBox(DataOutput output) throws IOException {
		writeHeader(output);
		output.writeByte(type);
		if (type != 2) {
			output.writeByte(value);
			// Null or empty data writes nothing after the value byte.
			if (data != null && data.length > 0)
				output.write(data);
		}
	}

	protected void checkSignature() throws IOException {
		assertEquals(Signature.OPACITY);
	}
}

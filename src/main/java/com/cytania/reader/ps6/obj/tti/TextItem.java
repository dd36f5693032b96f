/*
 * Reads one 12-byte text run record, an int character count followed by four shorts. write() emits
 * the same fields in the same order, so reading and then writing a record reproduces its bytes.
 */
package com.cytania.reader.ps6.obj.tti;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class TextItem {

	int characterCount;
	short orientation;
	short alignment;
	short character;
	short style;

	public TextItem(DataInput in) throws IOException {
		characterCount = in.readInt();
		orientation = in.readShort();
		alignment = in.readShort();
		character = in.readShort();
		style = in.readShort();
	}

	void write(DataOutput out) throws IOException {
		out.writeInt(characterCount);
		out.writeShort(orientation);
		out.writeShort(alignment);
		out.writeShort(character);
		out.writeShort(style);
	}

	public int getCharacterCount() {
		return characterCount;
	}

	public short getOrientation() {
		return orientation;
	}

	public short getAlignment() {
		return alignment;
	}

	public short getCharacter() {
		return character;
	}

	public short getStyle() {
		return style;
	}
}

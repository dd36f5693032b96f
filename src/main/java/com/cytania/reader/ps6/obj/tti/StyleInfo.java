/*
 * Holds one style record, and the version the caller passes in decides its layout: version 5 or
 * lower carries one extra byte between autoKern and rotate. write() uses the stored version to
 * repeat the same field order, so a record is written back at the size it was read.
 */
package com.cytania.reader.ps6.obj.tti;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class StyleInfo {

	short mark;
	short faceMark;
	int size;
	int tracking;
	int kerning;
	int leading;
	int baseShift;
	byte autoKern;
	byte extraByte;
	byte rotate;
	
	int version;

	public StyleInfo(int version, DataInput in) throws IOException {
		this.version = version;
		mark = in.readShort();
		faceMark = in.readShort();
		size = in.readInt();
		tracking = in.readInt();
		kerning = in.readInt();
		leading = in.readInt();
		baseShift = in.readInt();
		autoKern = in.readByte();
		// A version-5 record takes 27 bytes (two shorts, five ints and three bytes), while version
		// 6 takes 26 bytes.
		if (version <= 5) {
			extraByte = in.readByte();
		}
		rotate = in.readByte();
	}

	public void write(DataOutput out) throws IOException {
		out.writeShort(mark);
		out.writeShort(faceMark);
		out.writeInt(size);
		out.writeInt(tracking);
		out.writeInt(kerning);
		out.writeInt(leading);
		out.writeInt(baseShift);
		out.writeByte(autoKern);
		if (version <= 5) {
			out.writeByte(extraByte);
		}
		out.writeByte(rotate);
	}

	public short getMark() {
		return mark;
	}

	public short getFaceMark() {
		return faceMark;
	}

	public int getSize() {
		return size;
	}

	public int getTracking() {
		return tracking;
	}

	public int getKerning() {
		return kerning;
	}

	public int getLeading() {
		return leading;
	}

	public int getBaseShift() {
		return baseShift;
	}

	public byte getAutoKern() {
		return autoKern;
	}

	public byte getRotate() {
		return rotate;
	}
}

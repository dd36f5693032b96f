/*
 * Reads one font-face record field by field and writes it back in the same order. The three names
 * are read and written with TypeToolInfo's padded string helpers. The design-vector array is sized
 * from the count read just before it.
 */
package com.cytania.reader.ps6.obj.tti;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;

import java.io.DataOutput;
import java.io.IOException;

public class FontFacesInfo {

	short mark;
	int fontType;
	String fontName;
	String familyName;
	String styleName;
	short script;
	int dvCount;
	int[] designVectors;

	public FontFacesInfo(RandomAccessInput in) throws IOException {
		mark = in.readShort();
		fontType = in.readInt();
		// Each string is a length byte followed by that many bytes, plus one pad byte when the
		// length is even, so that the whole string spans an even number of bytes. A 4-byte name
		// therefore takes 6 bytes, and a 5-byte name also takes 6.
		fontName = TypeToolInfo.readString(in);
		familyName = TypeToolInfo.readString(in);
		styleName = TypeToolInfo.readString(in);
		script = in.readShort();
		dvCount = in.readInt();
		// A negative dvCount makes this allocation throw NegativeArraySizeException.
		designVectors = new int[dvCount];
		ReadUtil.readFully(in, designVectors);
	}

	void write(DataOutput out) throws IOException {
		boolean compatMode = TypeToolInfo.compatMode;

		out.writeShort(mark);
		out.writeInt(fontType);
		TypeToolInfo.writeString(fontName, out);
		TypeToolInfo.writeString(familyName, out);
		TypeToolInfo.writeString(styleName, out);
		out.writeShort(script);
		out.writeInt(dvCount);

		// compat mode always writes the first entry and never leaves the loop
		for (int i = 0; i < designVectors.length || compatMode; i++) {
			if (i < designVectors.length || i == 0) {
				out.writeInt(designVectors[i]);
			}
		}
	}

	public short getMark() {
		return mark;
	}

	public int getFontType() {
		return fontType;
	}

	public String getFontName() {
		return fontName;
	}

	public String getFamilyName() {
		return familyName;
	}

	public String getStyleName() {
		return styleName;
	}

	public short getScript() {
		return script;
	}

	public int getDvCount() {
		return dvCount;
	}

	public int[] getDesignVectors() {
		return designVectors;
	}
}

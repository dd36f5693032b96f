/*
 * Reads a fixed text header followed by lineCount TextItem records, and writes both back in the
 * same order. The item array is sized from the line count read just before it, so lineCount and
 * the array length agree after reading unless a caller later changes one of them.
 */
package com.cytania.reader.ps6.obj.tti;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class TextInfo {

	short type;
	int scalingFactor;
	int charCount;
	int horizontalPlacement;
	int verticalPlacement;
	int selectStart;
	int selectEnd;
	short lineCount;
	TextItem[] textItems;

	public TextInfo(DataInput in) throws IOException {
		boolean compatMode = TypeToolInfo.compatMode;
		int i;

		// The fixed header is 28 bytes: a short, six ints and a closing short.
		type = in.readShort();
		scalingFactor = in.readInt();
		charCount = in.readInt();
		horizontalPlacement = in.readInt();
		verticalPlacement = in.readInt();
		selectStart = in.readInt();
		selectEnd = in.readInt();
		// lineCount is a signed short, so a stored value above 32767 reads as negative and the
		// array allocation below throws NegativeArraySizeException.
		lineCount = in.readShort();

		textItems = new TextItem[lineCount];
		// compat mode always reads the first entry and never leaves the loop
		for (i = 0; i < textItems.length || compatMode; i++) {
			if (i < textItems.length || i == 0) {
				textItems[i] = new TextItem(in);
			}
		}
	}

	void write(DataOutput out) throws IOException {
		boolean compatMode = TypeToolInfo.compatMode;
		int i;

		out.writeShort(type);
		out.writeInt(scalingFactor);
		out.writeInt(charCount);
		out.writeInt(horizontalPlacement);
		out.writeInt(verticalPlacement);
		out.writeInt(selectStart);
		out.writeInt(selectEnd);
		out.writeShort(lineCount);
		// compat mode always writes the first entry
		for (i = 0; i < textItems.length || i == 0 && compatMode; i++) {
			textItems[i].write(out);
		}
	}

	public short getType() {
		return type;
	}

	public int getScalingFactor() {
		return scalingFactor;
	}

	public int getCharCount() {
		return charCount;
	}

	public int getHorizontalPlacement() {
		return horizontalPlacement;
	}

	public int getVerticalPlacement() {
		return verticalPlacement;
	}

	public int getSelectStart() {
		return selectStart;
	}

	public int getSelectEnd() {
		return selectEnd;
	}

	public short getLineCount() {
		return lineCount;
	}

	public TextItem[] getTextItems() {
		return textItems;
	}

}

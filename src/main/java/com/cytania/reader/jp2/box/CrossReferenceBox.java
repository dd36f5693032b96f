/*
 * Pairs a referenced box type with a nested fragment list box. Reading takes the 4-byte type and
 * then parses the fragment list from the same input at the position that follows, and writing
 * mirrors this: header, type, then the nested box's own bytes.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Cross-Reference box specifies the type of a referenced box and the fragments that contain its content.
 */
public class CrossReferenceBox extends Box {

	int referencedBoxType;

	FragmentListBox fragmentListBox;

	public CrossReferenceBox(int referencedBoxType,
			FragmentListBox fragmentListBox) {
		// Length is 4 bytes for the type integer plus the fragment list's length, e.g. 4 + 20 =
		// 24.
		super(4 + fragmentListBox.getLength(), Signature.CROSS_REFERENCE);
		this.referencedBoxType = referencedBoxType;
		this.fragmentListBox = fragmentListBox;
	}

	public CrossReferenceBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public CrossReferenceBox(RandomAccessInput rai, long offset)
			throws IOException {
		super(rai, offset);
	}

	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.CROSS_REFERENCE);
	}

	@Override
	protected void readData() throws IOException {
		referencedBoxType = rai.readInt();
		fragmentListBox = new FragmentListBox(rai);
	}

	@Override
	public void writeBox(DataOutput dos) throws IOException {
		writeHeader(dos);
		dos.writeInt(referencedBoxType);
		fragmentListBox.writeBox(dos);
	}

	/**
	 * @return Returns the referencedBoxType.
	 */
	public int getReferencedBoxType() {
		return referencedBoxType;
	}

	public FragmentListBox getFragmentListBox() {
		return fragmentListBox;
	}
}

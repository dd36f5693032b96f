package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * The Composition Box contains the information necessary to render the page.
 * It contains a Composition Options Box followed by zero or more Instruction Set Boxes.
 */
public class CompositionBox extends Box {

	/**
	 * The first child box.
	 */
	CompositionOptionsBox compositionOptionsBox;

	/**
	 * The remaining child boxes.
	 */
	InstructionSetBox[] instructionSetBoxes; // 0..n

	public CompositionBox(CompositionOptionsBox compositionOptionsBox,
			InstructionSetBox[] instructionSetBoxes) {
		super(compositionOptionsBox.getLength() + length(instructionSetBoxes),
				Signature.COMPOSITION);
		boxes.add(compositionOptionsBox);
		boxesBySignature.put(compositionOptionsBox.getSignature(),
				compositionOptionsBox);
		addBoxes(instructionSetBoxes);
	}

	public CompositionBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public CompositionBox(RandomAccessInput rai, long offset) throws IOException {
		super(rai, offset);
	}

	@Override
	protected void assignBoxes() {
		compositionOptionsBox = (CompositionOptionsBox) boxes.elementAt(0);
		instructionSetBoxes = new InstructionSetBox[boxes.size() - 1];
		for (int i = 0; i < instructionSetBoxes.length; i++) {
			instructionSetBoxes[i] = (InstructionSetBox) boxes.elementAt(i + 1);
		}
	}

	public boolean isSuperbox() {
		return true;
	}

	public CompositionOptionsBox getCompositionOptionsBox() {
		return compositionOptionsBox;
	}

	public int getInstructionSetCount() {
		return instructionSetBoxes.length;
	}

	public InstructionSetBox getInstructionSetBox(int i) {
		return instructionSetBoxes[i];
	}
}

/*
 * Number list box of 32-bit entries. Each entry packs an entity type in its top byte and an entity
 * number in its low 24 bits. The data is four bytes per entry, read and written as ints in order,
 * and the accessors split an entry with shifts and masks.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class NumberListBox extends Box {

	/**
	 * These are the values getEntityType is expected to return.
	 */
	public final static int ENTITY_TYPE_RENDERED_RESULT = 0x00;
	public final static int ENTITY_TYPE_CODESTREAM = 0x01;
	public final static int ENTITY_TYPE_COMPOSITING_LAYER = 0x02;

	int[] numbers;

	/**
	 * @param numbers Entity Type included
	 */
	public NumberListBox(int[] numbers) {
		super(numbers.length * 4, Signature.NUMBER_LIST);
		this.numbers = numbers;
	}

	public NumberListBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public NumberListBox(RandomAccessInput rai, long length)
			throws IOException {
		super(rai, length);
	}

	protected void readData() throws IOException {
		// Extra bytes beyond a multiple of four are not read; for example, 10 data bytes give 2
		// entries.
		numbers = new int[(int) getDataLength() / 4];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = rai.readInt();
		}
	}

	public void writeBox(DataOutput output) throws IOException {
		writeHeader(output);
		for (int i = 0; i < numbers.length; i++) {
			output.writeInt(numbers[i]);
		}
	}

	protected void checkSignature() throws IOException {
		assertEquals(Signature.NUMBER_LIST);
	}

	public int getNumberCount() {
		return numbers.length;
	}

	public int getEntityNumber(int numberIndex) {
		// For example, 0x01000005 gives entity number 5.
		return numbers[numberIndex] & 0xFFFFFF;
	}

	/**
	 * 
	 * @param numberIndex index of number
	 * @return either {@link #ENTITY_TYPE_RENDERED_RESULT},
	 * {@link #ENTITY_TYPE_CODESTREAM} or {@link #ENTITY_TYPE_COMPOSITING_LAYER}
	 */
	public int getEntityType(int numberIndex) {
		// The 0xFF mask removes the sign extension of >>, so 0x82000000 yields 0x82 rather than a
		// negative value; 0x01000005 yields 1, a codestream.
		return (numbers[numberIndex] >> 24) & 0xFF;
	}
}

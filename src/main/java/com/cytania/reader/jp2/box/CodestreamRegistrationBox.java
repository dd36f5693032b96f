package com.cytania.reader.jp2.box;

import com.cytania.reader.parser.CharList;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * This box permits the definition of areas of the decoded image reconstruction space where the codestream or
 * fragmented codestream is to be mapped during the decoding process, as well as the handling for those areas of
 * the image reconstruction space.
 * The codestream registration box defines a rectilinear array of codestreams and the semantics value for each
 * codestream.
 */
public class CodestreamRegistrationBox extends Box {
	short horizontalOffset;
	short verticalOffset;

	short shortValues[];
	byte firstByteValues[];
	byte secondByteValues[];
	byte thirdByteValues[];
	byte fourthByteValues[];

	public CodestreamRegistrationBox(short horizontalOffset, short verticalOffset,
			short shortValues[],
			byte firstByteValues[],
			byte secondByteValues[],
			byte thirdByteValues[],
			byte fourthByteValues[]) {
		super(4 + (6 * shortValues.length), Signature.CODESTREAM_REGISTRATION);
		this.horizontalOffset = horizontalOffset;
		this.verticalOffset = verticalOffset;

		this.shortValues = shortValues;
		this.firstByteValues = firstByteValues;
		this.secondByteValues = secondByteValues;
		this.thirdByteValues = thirdByteValues;
		this.fourthByteValues = fourthByteValues;
	}

	public CodestreamRegistrationBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public CodestreamRegistrationBox(RandomAccessInput rai, long offset) throws IOException {
		super(rai, offset);
	}

	protected void readData() throws IOException {
		horizontalOffset = rai.readShort();
		verticalOffset = rai.readShort();
		int rest = (int) getDistance(rai.getFilePointer());
		CharList cl = new CharList(); 
		// each entry is one short and four bytes (6 bytes), stored as 5 chars
		while(rest > 0) {
			cl.add((char) rai.readShort());
			cl.add((char) rai.readByte());
			cl.add((char) rai.readByte());
			cl.add((char) rai.readByte());
			cl.add((char) rai.readByte());
			rest -= 6;			
		}

		shortValues = new short[cl.size() / 5];
		firstByteValues = new byte[cl.size() / 5];
		secondByteValues = new byte[cl.size() / 5];
		thirdByteValues = new byte[cl.size() / 5];
		fourthByteValues = new byte[cl.size() / 5];
		
		for (int i = 0; i < shortValues.length; i++) {
			shortValues[i] = (short) cl.charAt(i * 5);
			firstByteValues[i] = (byte) cl.charAt(i * 5 + 1);
			secondByteValues[i] = (byte) cl.charAt(i * 5 + 2);
			thirdByteValues[i] = (byte) cl.charAt(i * 5 + 3);
			fourthByteValues[i] = (byte) cl.charAt(i * 5 + 4);
		}
	}

	@Override
	public void writeBox(DataOutput dos) throws IOException {
		writeHeader(dos);

		dos.writeShort(horizontalOffset);
		dos.writeShort(verticalOffset);

		for (int i = 0; i < shortValues.length; i++)
		{
			dos.writeShort(shortValues[i]);
			dos.writeByte(firstByteValues[i]);
			dos.writeByte(secondByteValues[i]);
			dos.writeByte(thirdByteValues[i]);
			dos.writeByte(fourthByteValues[i]);
		}
	}

	protected void checkSignature() throws IOException {
		assertEquals(Signature.CODESTREAM_REGISTRATION);
	}

}

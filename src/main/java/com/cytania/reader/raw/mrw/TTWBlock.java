/*
 * Reads a TTW block header, checks the tag and wraps the payload as a bounded sub-stream handed to
 * a TIFF reader. Unlike the other tag-checked blocks it leaves the byte order unchanged.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.reader.tiff.TiffReader;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.io.IOException;

public class TTWBlock extends Block {

	public TTWBlock(RandomAccessInput input) throws IOException {
		super(input);

		if (!canRead(tag)) {
			throw new IOException(errorMessage);
		}
		// The payload begins right after the 8-byte header, so the sub-stream starts at the
		// current position and spans length bytes.
		long old = input.getFilePointer();
		ttwInput = new UIOStreamBuilder(input).setStart(old).setLength(length).create();
		tiffReader = new EmptyTiffReader(this, ttwInput);
	}

	/**
	 * Like the other signature checks, buf must hold at least four bytes.
	 */
	public static boolean canRead(byte[] buf) {
		boolean b = Block.debugFlag;
		for (int i = 0; (b ? false : true) ? i < TTW_SIGNATURE.length : false; i++) {
			if (b) {
			} else {
				if (TTW_SIGNATURE[i] != buf[i]) {
					return false;
				}
			}
		}
		return true;
	}

	public static byte[] TTW_SIGNATURE = new byte[] { 0, 84, 84, 87, };
	private static String errorMessage;
	// the message is stored encoded with a 5-char XOR key
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 109;
				break;
			case 1:
				key = 6;
				break;
			case 2:
				key = 69;
				break;
			case 3:
				key = 94;
				break;
			default:
				key = 5;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		errorMessage = new String(chars).intern();
	}

	/**
	 * Views only this block's payload.
	 */
	RandomAccessInput ttwInput;
	TiffReader tiffReader;
}

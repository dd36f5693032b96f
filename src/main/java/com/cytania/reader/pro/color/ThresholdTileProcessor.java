/*
 * Reduces a row of packed samples to one bit per sample by comparing each value with a fixed
 * threshold, with no error carried between pixels or calls. Samples are read from source.data[0]
 * at the source bit depth, and the packed bits replace info.data[0].
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.TileInfo;
import com.cytania.reader.pro.TileProcessor;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

class ThresholdTileProcessor extends TileProcessor {
	
	int threshold;

	public ThresholdTileProcessor(TileInfo info) {
		super(info);
		// The default threshold is half the sample range: for 4-bit samples, 16 >> 1 = 8.
		threshold = 1 << info.colorInfo.getBitsPerSample(0);
		threshold = threshold >> 1;
	}

	@Override
	public void processTile(TileInfo info) throws IOException {
		int bitsPerSample = source.colorInfo.getBitsPerSample(0);
		byte data[] = source.data[0];
		BitInputStream bis = new BitInputStream(new ByteArrayInputStream(data));
		bis.setBitsToRead(bitsPerSample);

		int zeroBit = 0;
		int oneBit = 0;

		// Colour space 1 writes 1 for values at or above the threshold and 0 below; colour space 2
		// reverses this; any other value throws.
		switch (info.colorInfo.getColorSpace()) {
			case 1:
				oneBit = 1;
			break;
			case 2:
				zeroBit = 1;
			break;
			default:
				throw new IllegalArgumentException(unsupportedColorSpaceMessage + info.colorInfo.getColorSpace());
		}

		ByteArrayBuffer bab = new ByteArrayBuffer();
		BitOutputStream bos = new BitOutputStream(bab);
		bos.setBitsToWrite(1);
		
		// Each value is read before the loop test, so the -1 end marker stops the loop before it
		// can be compared and written.
		int v = bis.read();
		for (boolean loop = true; loop; ) {
			loop = v != -1;
			if(!loop){
				bos.flush();
				info.data[0] = bab.toByteArray(info.data[0]);
				break;
			}
			if(v < threshold){
				bos.write(zeroBit);
			}else{
				bos.write(oneBit);
			}
			v = bis.read();
		}
	}
	
	/**
	 * @param threshold the threshold to set
	 */
	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	/**
	 * @return the threshold
	 */
	public int getThreshold() {
		return threshold;
	}

	private static String unsupportedColorSpaceMessage;
	static {
		char[] cArray = "".toCharArray();
		for (int i1 = 0; i1 < cArray.length; i1++) {
			int i2;
			switch (i1 % 5) {
				case 0 : {
					i2 = 44;
					break;
				}
				case 1 : {
					i2 = 100;
					break;
				}
				case 2 : {
					i2 = 63;
					break;
				}
				case 3 : {
					i2 = 29;
					break;
				}
				default : {
					i2 = 59;
					break;
				}
			}
			cArray[i1] ^= i2;
		}
		unsupportedColorSpaceMessage = new String(cArray).intern();
	}
}

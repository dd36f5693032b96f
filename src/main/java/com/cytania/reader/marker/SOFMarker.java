package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Frame header (SOF0 to SOF15): sample precision, size and components, and
 * the block layout of one MCU that follows from them.
 */
public class SOFMarker extends Marker {
	int samplePrecision;
	int y;
	int x;
	byte nf;
	ComponentSpecification[] css;

	int maxH;
	int maxV;
	int nb;
	int[] mcuTa;
	int[] mcuTd;
	int[] mcuTq;
	int[] nfPtr;

	public SOFMarker(int tag, int samplePrecision, int y, int x, int nf, ComponentSpecification[] css) {
		// The 8 covers length (2), precision (1), height (2), width (2) and count (1); each
		// component adds 3. Three components give 17.
		super(tag, 8 + 3 * nf);
		this.samplePrecision = samplePrecision;
		this.y = y;
		this.x = x;
		this.nf = (byte) nf;
		this.css = css;
		layout();
	}

	public SOFMarker(RandomAccessInput ro, long offset) throws IOException {
		super(ro, offset);
	}

	public void readMarker() throws IOException {
		// Offset + 4 skips FF, tag and the length field.
		ro.seek(offset + 4);
		samplePrecision = ro.readUnsignedByte();
		y = ro.readUnsignedShort();
		x = ro.readUnsignedShort();
		nf = ro.readByte();
		css = new ComponentSpecification[nf];
		for (int i = 0; i < nf; i++) {
			int ci = ro.readUnsignedByte();
			int hv = ro.readUnsignedByte();
			// High nibble is the horizontal sampling factor, low nibble the vertical one.
			css[i] = new ComponentSpecification(ci, hv >> 4, hv & 15, ro.readUnsignedByte());
		}
		layout();
	}

	/**
	 * Works out the block layout of one MCU from the components
	 */
	void layout() {
		maxH = 0;
		maxV = 0;
		nb = 0;
		if (nf == 1) {
			// a single component scan is not interleaved: its MCU is one block
			css[0].Hi = 1;
			css[0].Vi = 1;
		}
		// With Y 2x2, Cb 1x1 and Cr 1x1 this gives maxH 2, maxV 2 and nb 6.
		for (int i = 0; i < nf; i++) {
			maxH = Math.max(maxH, css[i].Hi);
			maxV = Math.max(maxV, css[i].Vi);
			nb += css[i].Hi * css[i].Vi;
		}
		mcuTa = new int[nb];
		mcuTd = new int[nb];
		mcuTq = new int[nb];
		nfPtr = new int[nb];
		// The blocks of one component sit together, in component order. The example above gives
		// nfPtr 0,0,0,0,1,2.
		for (int i = 0, k = 0; i < nf; i++) {
			for (int j = 0; j < css[i].Hi * css[i].Vi; j++, k++) {
				mcuTq[k] = css[i].Tqi;
				nfPtr[k] = i;
			}
		}
	}

	protected void writeMarker0(DataOutput out) throws IOException {
		out.write(0xFF);
		out.write(tag);
		out.writeShort(length);
		out.write(samplePrecision);
		out.writeShort(y);
		out.writeShort(x);
		out.write(nf);
		for (int i = 0; i < nf; i++) {
			out.write(css[i].Ci);
			// Packs the two factors into one byte, as readMarker splits them.
			out.write(css[i].Hi << 4 | css[i].Vi);
			out.write(css[i].Tqi);
		}
	}

	public int getSamplePrecision() {
		return samplePrecision;
	}

	public int getY() {
		return y;
	}

	public int getX() {
		return x;
	}

	public byte getNf() {
		return nf;
	}

	public ComponentSpecification getComponentSpecification(int i) {
		return css[i];
	}

	public ComponentSpecification[] getCss() {
		return css;
	}

	public int getMaxH() {
		return maxH;
	}

	public int getMaxV() {
		return maxV;
	}

	public int getMCUsInRow() {
		// Rounds up to whole MCUs of 8 * maxH pixels: x 100 with maxH 2 gives 7.
		return (x + 8 * maxH - 1) / (8 * maxH);
	}

	public int getMCUsInColumn() {
		return (y + 8 * maxV - 1) / (8 * maxV);
	}

	/**
	 * @return blocks in one MCU
	 */
	public int getNb() {
		return nb;
	}

	/**
	 * @return AC table of each block of an MCU
	 */
	public int[] getMcuTa() {
		return mcuTa;
	}

	/**
	 * @return DC table of each block of an MCU
	 */
	public int[] getMcuTd() {
		return mcuTd;
	}

	/**
	 * @return quantization table of each block of an MCU
	 */
	public int[] getMcuTq() {
		return mcuTq;
	}

	/**
	 * @return component of each block of an MCU
	 */
	public int[] getNfPtr() {
		return nfPtr;
	}

	/**
	 * @return width of a row of MCUs in pixels
	 */
	public int getRowLength() {
		// The width is padded to whole MCUs: 7 MCUs with maxH 2 give 112.
		return getMCUsInRow() * maxH * 8;
	}
}

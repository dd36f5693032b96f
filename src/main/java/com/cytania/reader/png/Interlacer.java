/*
 * Spreads the pixels of each interlace pass over a full-size image buffer, filling the whole block
 * each pass pixel stands for, so the image can be shown before later passes refine it. The
 * constructor picks one of four pass schemes (interlace type 1, 3, 5 or 7) and works out each
 * pass's row length in bytes. A caller runs readInts, readBytes or readBytePlanes once per pass on
 * the same Interlacer. The target buffer is created on first use and kept, so each pass overwrites
 * blocks written by earlier, coarser passes, which makes pass order matter. A LineReader does the
 * sample decoding: per pixel for the int buffer, per row for the byte buffers, plus the color
 * model that sets the packed bit depth.
 */
package com.cytania.reader.png;

import com.cytania.uio.io.BitInputStream;

import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

class Interlacer {
	int width;
	int height;
	int bitsPerPixel;
	int planeCount;
	int maxRowBytes;
	/**
	 * Bytes in one encoded row of each pass, indexed by the pass number of the chosen scheme once
	 * the constructor has shifted them.
	 */
	int passRowBytes[] = new int[7];
	/**
	 * Targets for the three output forms, created lazily and kept across passes.
	 */
	int intData[];
	byte byteData[];
	byte planeData[][];
	/**
	 * Row source for the pass being read; each read call replaces it.
	 */
	BitRowStream rowStream;

	/**
	 * Per-pass tables chosen by initArrays: first row and column, the step between pass pixels,
	 * and the block each pass pixel fills.
	 */
	protected int startRow[];
	protected int startCol[];
	protected int rowIncrement[];
	protected int colIncrement[];
	protected int blockHeight[];
	protected int blockWidth[];

	/**
	 * Pass 2 starts at row 4 with row step 8 and block height 4, so it rewrites rows 4 to 7, which
	 * pass 0's 8-row blocks had filled.
	 */
	static final int ADAM7_START_ROW[] = {0, 0, 4, 0, 2, 0, 1};
	static final int ADAM7_START_COL[] = {0, 4, 0, 2, 0, 1, 0};
	static final int ADAM7_ROW_STEP[] = {8, 8, 8, 4, 4, 2, 2};
	static final int ADAM7_COL_STEP[] = {8, 8, 4, 4, 2, 2, 1};
	static final int ADAM7_BLOCK_HEIGHT[] = {8, 8, 4, 4, 2, 2, 1};
	static final int ADAM7_BLOCK_WIDTH[] = {8, 4, 4, 2, 2, 1, 1};
	
	/**
	 * One pass covering every pixel with 1x1 blocks.
	 */
	static final int SINGLE_PASS_START_ROW[] = {0};
	static final int SINGLE_PASS_START_COL[] = {0};
	static final int SINGLE_PASS_ROW_STEP[] = {1};
	static final int SINGLE_PASS_COL_STEP[] = {1};
	static final int SINGLE_PASS_BLOCK_HEIGHT[] = {1};
	static final int SINGLE_PASS_BLOCK_WIDTH[] = {1};
	
	/**
	 * Three passes on a 2x2 cell: even rows at even columns, then even rows at odd columns, then
	 * every column of the odd rows.
	 */
	static final int PASS3_START_ROW[] = {0, 0, 1};
	static final int PASS3_START_COL[] = {0, 1, 0};
	static final int PASS3_ROW_STEP[] = {2, 2, 2};
	static final int PASS3_COL_STEP[] = {2, 2, 1};
	static final int PASS3_BLOCK_HEIGHT[] = {2, 2, 1};
	static final int PASS3_BLOCK_WIDTH[] = {2, 1, 1};
	
	/**
	 * Five passes on a 4x4 cell, each pass halving either the block height or the block width of
	 * the pass before it.
	 */
	static final int PASS5_START_ROW[] = {0, 0, 2, 0, 1};
	static final int PASS5_START_COL[] = {0, 2, 0, 1, 0};
	static final int PASS5_ROW_STEP[] = {4, 4, 4, 2, 2};
	static final int PASS5_COL_STEP[] = {4, 4, 2, 2, 1};
	static final int PASS5_BLOCK_HEIGHT[] = {4, 4, 2, 2, 1};
	static final int PASS5_BLOCK_WIDTH[] = {4, 2, 2, 1, 1};
	

	public Interlacer(int bitsPerPixel, int width, int height,
			int planeCount, int maxRowBytes, int interlaceType) {
		this.bitsPerPixel = bitsPerPixel;
		this.planeCount = planeCount;
		this.height = height;
		this.width = width;
		this.maxRowBytes = maxRowBytes;
		initArrays(interlaceType);
		// Each entry is the pass's pixels per row times bitsPerPixel, rounded up to whole bytes,
		// plus one byte. Pass 0 takes every 8th column from 0, so it has (width + 7) / 8 pixels;
		// width 10 at 8 bits gives 2 pixels, 2 bytes, 3 in all.
		passRowBytes[0] = ((width + 7) / 8 * bitsPerPixel + 7) / 8 + 1;
		passRowBytes[1] = ((width + 3) / 8 * bitsPerPixel + 7) / 8 + 1;
		passRowBytes[2] = ((width + 3) / 4 * bitsPerPixel + 7) / 8 + 1;
		passRowBytes[3] = ((width + 1) / 4 * bitsPerPixel + 7) / 8 + 1;
		passRowBytes[4] = ((width + 1) / 2 * bitsPerPixel + 7) / 8 + 1;
		passRowBytes[5] = (width / 2 * bitsPerPixel + 7) / 8 + 1;
		passRowBytes[6] = (width * bitsPerPixel + 7) / 8 + 1;
		// The full-row entry is capped at maxRowBytes plus that extra byte.
		if(passRowBytes[6] > maxRowBytes + 1)
			passRowBytes[6] = maxRowBytes + 1;
		// the passes of a scheme with fewer passes are the last ones of the seven
		if(interlaceType == 1 || interlaceType == 3 || interlaceType == 5)
			System.arraycopy(passRowBytes, 7 - interlaceType, passRowBytes, 0, interlaceType);
	}

	/**
	 * Any type other than 1, 3, 5 or 7 leaves all six tables unset, so decoding needs one of those
	 * four types.
	 */
	protected void initArrays(int interlaceType) {
        switch(interlaceType) {
        case 1: 
            startRow = SINGLE_PASS_START_ROW;
            startCol = SINGLE_PASS_START_COL;
            rowIncrement = SINGLE_PASS_ROW_STEP;
            colIncrement = SINGLE_PASS_COL_STEP;
            blockHeight = SINGLE_PASS_BLOCK_HEIGHT;
            blockWidth = SINGLE_PASS_BLOCK_WIDTH;
            break;
        case 7: 
            startRow = ADAM7_START_ROW;
            startCol = ADAM7_START_COL;
            rowIncrement = ADAM7_ROW_STEP;
            colIncrement = ADAM7_COL_STEP;
            blockHeight = ADAM7_BLOCK_HEIGHT;
            blockWidth = ADAM7_BLOCK_WIDTH;
            break;
        case 3: 
            startRow = PASS3_START_ROW;
            startCol = PASS3_START_COL;
            rowIncrement = PASS3_ROW_STEP;
            colIncrement = PASS3_COL_STEP;
            blockHeight = PASS3_BLOCK_HEIGHT;
            blockWidth = PASS3_BLOCK_WIDTH;
            break;
        case 5: 
            startRow = PASS5_START_ROW;
            startCol = PASS5_START_COL;
            rowIncrement = PASS5_ROW_STEP;
            colIncrement = PASS5_COL_STEP;
            blockHeight = PASS5_BLOCK_HEIGHT;
            blockWidth = PASS5_BLOCK_WIDTH;
            break;
        default:
            return;
        }
    }

    protected int[] getIData() {
        if(intData == null)
            intData = new int[pixelCount()];
        return intData;
    }
    
    /**
     * One byte per pixel, which is room for packed rows of up to 8 bits per pixel.
     */
    protected byte[] getBData() {
        if(byteData == null)
            byteData = new byte[pixelCount()];
        return byteData;
    }
    
    protected byte[][] getBData2() {
        if(planeData == null)
            planeData = new byte[planeCount][(pixelCount() * (bitsPerPixel / planeCount) + 7) / 8];
        return planeData;
    }

    private int pixelCount() {
        // The product is taken as a long, so a size past the int range is rejected instead of
        // wrapping; 50000x50000 is 2.5e9 and throws.
        long count = (long) width * (long) height;
        if(width < 0 || height < 0 || count > Integer.MAX_VALUE)
            throw new IllegalArgumentException("Invalid image size: " + width + "x" + height);
        return (int) count;
    }
    
    public int getHeight() {
        return height;
    }
    
    public int getWidth() {
        return width;
    }
    
    /**
     * Decodes one pass into the int buffer; any exception during the pass is printed and not
     * rethrown, so the caller gets the buffer as far as it was filled.
     */
    int[] readInts(InputStream is, LineReader controller, int pass) throws IOException {
        rowStream = new BitRowStream(is, bitsPerPixel, passRowBytes[pass]);
        try {
			decodePassInts(controller, rowStream, pass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intData;
    }

    /**
     * Same as readInts, for the packed byte buffer.
     */
    byte[] readBytes(InputStream is, LineReader controller, int pass) throws IOException {
        rowStream = new BitRowStream(is, bitsPerPixel, passRowBytes[pass]);
        try {
			decodePassBytes(controller, rowStream, pass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return byteData;
    }
    
    /**
     * Same as readInts, for the per-plane buffers.
     */
    byte[][] readBytePlanes(InputStream is, LineReader controller, int pass) throws IOException {
        rowStream = new BitRowStream(is, bitsPerPixel, passRowBytes[pass]);
        try {
			decodePassPlanes(controller, rowStream, pass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return planeData;
    }

    private void decodePassInts(LineReader controller, BitRowStream in, int pass) throws IOException {
        int[] data = getIData();
        int row = startRow[pass];
        while(row < height) {
            int col = startCol[pass];
            while(col < width) {
                // Each pass pixel is one ARGB int from the controller, copied to every cell of its
                // block that lies inside the image; the breaks clip blocks at the right and bottom
                // edges.
                int sourceValue = controller.readPixel(in);
                // fill the block covered by this pass pixel
                for(int bj = 0, br = row; bj < blockHeight[pass]; bj++, br++) {
                    if(br >= height) break;
                    int blockOffset = br * width;
                    for(int bk = 0, bc = col; bk < blockWidth[pass]; bk++, bc++) {
                        if(bc >= width) break;
                        data[blockOffset + bc] = sourceValue;
                    }

                }

                col += colIncrement[pass];
            }
            row += rowIncrement[pass];
            controller.reset();
        }
    }

    private void decodePassBytes(LineReader controller, BitRowStream in, int pass) throws IOException {
        byte[] data = getBData();
        int w = width;
        ColorModel cm = controller.getColorModel();
        int row = startRow[pass];
        // The packing depth is the color model's pixel size, which can differ from
        // this.bitsPerPixel.
        int bitsPerPixel = cm.getPixelSize();
        // rw is the number of pass pixels per row, ceil((width - startCol) / colIncrement); width
        // 10 in Adam7 pass 1 (start 4, step 8) gives (10 - 4 + 7) / 8 = 1.
        int rw = (width - startCol[pass] + colIncrement[pass] - 1) / colIncrement[pass];
        // scanline and offset count bits, so seek splits them into a byte index and a bit within
        // that byte.
        int scanline = w * bitsPerPixel;
        ByteArrayBitOutputStream dOut = new ByteArrayBitOutputStream(data);
        dOut.setBitsToWrite(bitsPerPixel);
        // One byte per pass pixel, enough for samples packed at 8 bits or fewer.
        byte[] b = new byte[rw];
        while(row < height) {
            int offset = row * scanline;
            dOut.seek(offset / 8, offset % 8);
            // With callSetPixel false the samples stay packed at the controller's depth, and bis
            // then reads them back bitsPerPixel bits at a time.
            controller.readLine(in, b, rw, false);
            BitInputStream bis = new BitInputStream(new ByteArrayInputStream(b));
            bis.setBitsToRead(bitsPerPixel);
            writePassRow(pass, bis, row, scanline, dOut, bitsPerPixel);
            row += rowIncrement[pass];
        }
    }

    void decodePassPlanes(LineReader controller, BitRowStream in, int pass) throws IOException {
    	byte[][] data = getBData2();
        int w = width;
        ColorModel cm = controller.getColorModel();
        int row = startRow[pass];
        // each plane holds one sample of the pixel
        int bitsPerPixel = this.bitsPerPixel / data.length;
        int rw = (width - startCol[pass] + colIncrement[pass] - 1) / colIncrement[pass];
        int scanline = w * bitsPerPixel;
        
        // One writer per plane; they all seek to the same bit offset because the planes share one
        // layout.
        ByteArrayBitOutputStream dOut[] = new ByteArrayBitOutputStream[data.length];
        for(int i=0; i<dOut.length; i++) {
        	dOut[i] = new ByteArrayBitOutputStream(data[i]);
        	dOut[i].setBitsToWrite(bitsPerPixel);
        }
        
        while(row < height) {
        	int offset = row * scanline;
        	for(int i=0; i<dOut.length; i++) {
        		dOut[i].seek(offset / 8, offset % 8);
        	}
            // The controller returns one array per plane for this pass row.
            byte b[][] = controller.readLine(in, rw);
            for(int i=0; i<dOut.length; i++) {
                BitInputStream bis = new BitInputStream(new ByteArrayInputStream(b[i]));
                bis.setBitsToRead(bitsPerPixel);
                writePassRow(pass, bis, row, scanline, dOut[i], bitsPerPixel);
            }
            row += rowIncrement[pass];
        }
    }
    
	/**
	 * Reads one value per pass pixel and writes it bpp bits wide across its block, seeking at each
	 * block row because rows lie rowScanline bits apart; with bpp 4, width 10 (scanline 40), row 2
	 * and column 5 the offset is 100 bits, that is byte 12, bit 4.
	 */
	private void writePassRow(int pass, BitInputStream in, int row, int rowScanline, ByteArrayBitOutputStream out, int bpp) throws IOException {
		int col = startCol[pass];
		while(col < width) {
		    int sourceValue = in.read();
		    for(int bj = 0, br = row; bj < blockHeight[pass]; bj++, br++) {
		        if(br >= height) break;
		        int offset = br * rowScanline + col * bpp;
		        out.seek(offset / 8, offset % 8);
		        for(int bk = 0, bc = col; bk < blockWidth[pass]; bk++, bc++) {
		            if(bc >= width) break;
		            out.write(sourceValue, bpp);
		        }

		    }

		    col += colIncrement[pass];
		}
	}

}

/*
 * Precomputes Huffman decode results for every 16-bit bit pattern. For each of the 65536 patterns
 * it feeds the pattern's two bytes to a HuffmanDecoder and stores the decoded values, cumulative
 * bit lengths and raw bits under that pattern's index. A DC table (Tc 0) stores one value per
 * pattern. Other tables store the run of values that decodeValues returns.
 */
package com.cytania.reader.jpeg;

import com.cytania.uio.Transformer;

import java.io.ByteArrayInputStream;

public class ACTable
{

	HuffmanTable huffmanTable;
	HuffmanDecoder huffmanDecoder = new HuffmanDecoder();

	byte[][] lookupBytes;
	int[][] codes;
	int[][] values;
	int[][] codeLengths;
	int[][] extraTable;
	int[][] overflowLengths;

	public ACTable(HuffmanTable table)
	{
		huffmanTable = table;
		lookupBytes = new byte[65536][2];
		codes = new int[65536][2];
		values = new int[65536][];
		codeLengths = new int[65536][];
		extraTable = new int[65536][];
		overflowLengths = new int[65536][];
		huffmanDecoder.buildingTable = true;
		for (int ii=0; ii<lookupBytes.length; ii++)
		{
			// Each index becomes a two-byte buffer, so entry ii holds pattern ii.
			Transformer.shortToByte((short)ii, lookupBytes[ii], 0, true);
		}

		for (int ii=0; ii<lookupBytes.length; ii++)
		{
			byte[] bytes = lookupBytes[ii];
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			// The decoder is reset for every pattern, so no bit state carries over between them.
			huffmanDecoder.resetDecoder();
			huffmanDecoder.setSource(bais);
			int[] size = {1};
			try
			{
				if (huffmanTable.Tc == 0)// dc
				{
					int[] _tempValues = new int[1];
					int[] _tempLengths = new int[1];
					int[] _tempBits = new int[1];
					int index = huffmanDecoder.readCode(huffmanTable, size);

					int s = huffmanTable.HUFFVAL[huffmanTable.VALPTR[size[0]] + index - huffmanTable.MINCODE[size[0]]];
					int bitsLength = size[0]; //bits we already used;
					// Example: a 5-bit code with s = 13 needs 18 bits, so 2 go to overflowLengths
					// and only 11 are read here.
					if (size[0] + s > 16)
					{
						// value does not fit into the 16 lookup bits
						overflowLengths[ii] = new int[]{size[0] + s - 16};
						s = 16 - size[0];
					}
					int r = huffmanDecoder.readBits(s);
					_tempBits[0] = r;
					codes[ii] = _tempBits;
					r = HuffmanDecoder.extend(r, s);
					bitsLength += s;
					_tempValues[0] = r;
					_tempLengths[0] = bitsLength;
					values[ii] = _tempValues;
					codeLengths[ii] = _tempLengths;
					continue;
				}
				int[] _tempValues = new int[63];
				int[] _tempLengths = new int[63];
				int[] _tempBits = new int[63];

				int index = huffmanDecoder.decodeValues(huffmanTable, size, _tempValues, _tempLengths, _tempBits);
				// The 63-slot scratch arrays are trimmed to the count that was actually decoded.
				int[] resultValues = new int[index];
				int[] resultLengths = new int[index];
				int[] resultBits = new int[index];

				System.arraycopy(_tempValues, 0, resultValues, 0, index);
				System.arraycopy(_tempLengths, 0, resultLengths, 0, index);
				System.arraycopy(_tempBits, 0, resultBits, 0, index);

				values[ii] = resultValues;
				codeLengths[ii] = resultLengths;
				codes[ii] = resultBits;
			}
			catch (Throwable t)
			{
			}
		}
		huffmanDecoder.buildingTable = false;
	}
}

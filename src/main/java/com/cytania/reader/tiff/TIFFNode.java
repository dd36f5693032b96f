/*
 * Root of a Swing tree of TIFF directories, holding one child node per top-level directory of a
 * reader, in the reader's order. It has no parent and always shows the same label.
 */
package com.cytania.reader.tiff;

import javax.swing.tree.TreeNode;

public class TIFFNode extends IFDNode
{
	private static String label = new String(decodeChars("")).intern();

	public static TIFFNode create(TiffReader tr)
	{
		TIFFNode masterNode = new TIFFNode();
		for (int i = 0, len = tr.getTopIFDCount(); i < len; i++) {
			ImageFileDirectory ifd = tr.getTopLevelIFD(i);
			// Passing masterNode lets each child node refer back to this root as its parent.
			IFDNode ifdNode = IFDNode.create(ifd, masterNode);
			masterNode.children.add(ifdNode);
		}
		return masterNode;
	}

	public TreeNode getParent()
	{
		return null;
	}

	public String toString()
	{
		return label;
	}

	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Same position-based XOR scheme with a further set of five mask values.
			chars[i] ^= ( i % 5 == 0 ? 0x6e : (i % 5 == 1? 0x2b : (i % 5 == 2 ? 0x5c : (i % 5 == 3 ? 0x20: 0x6c))));
		}
		return chars;
	}
}

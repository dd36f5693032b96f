/*
 * Builds a Swing tree for a directory. create first recurses into each sub-directory and then adds
 * one IFDEntryNode per entry, so sub-directory nodes always come before entry nodes among the
 * children. The root node is given a null parent.
 */
package com.cytania.reader.tiff;

import com.cytania.util.Vector;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public class IFDNode implements TreeNode {

	/**
	 * The depth of the recursion follows how deeply subIFDs are nested; each child node gets the
	 * new node as its parent.
	 */
	public static IFDNode create(ImageFileDirectory ifd, IFDNode parentNode) {
		IFDNode result = new IFDNode();
		result.parentNode = parentNode;
		{
			Vector v = ifd.subIFDs;
			for (int i = 0; i < v.size(); i++) {
				ImageFileDirectory subIFD = (ImageFileDirectory) v.elementAt(i);
				result.children.add(IFDNode.create(subIFD, result));
			}
		}
		for (int i = 0; i < ifd.getEntryCount(); i++) {
			IFDEntry ifdEntry = ifd.getEntryAt(i);
			IFDEntryNode entryNode = IFDEntryNode.create(ifdEntry, result);
			result.children.add(entryNode);
		}
		return result;
	}

	Vector children = new Vector();
	IFDNode parentNode;

	IFDNode() {

	}

	public Enumeration children() {
		return children.elements();
	}

	public boolean getAllowsChildren() {
		return true;
	}

	public TreeNode getChildAt(int childIndex) {
		return (TreeNode) children.elementAt(childIndex);
	}

	public int getChildCount() {
		return children.size();
	}

	public int getIndex(TreeNode node) {
		return children.indexOf(node);
	}

	public TreeNode getParent() {
		return parentNode;
	}

	public boolean isLeaf() {
		return false;
	}

	/**
	 * A child node is labelled with stringTable[1] followed by its position among its parent's
	 * children, so the second child shows index 1. The root node shows stringTable[0].
	 */
	public String toString() {
		if (parentNode != null) {
			return new StringBuffer().append(stringTable[1]).append(parentNode.getIndex(this)).toString();
		}
		return stringTable[0];
	}

	/**
	 * stringTable[0] labels the root node and stringTable[1] is the prefix for child nodes.
	 */
	private static String[] stringTable = { decode(""), decode("") };

	// strings are stored XOR-encoded with a repeating five-value key
	private static String decode(String encoded) {
		// Uses the same XOR loop as the other decode methods, with this class's own five-value
		// key.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 7;
				break;
			case 1:
				key = 110;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 59;
				break;
			default:
				key = 18;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}

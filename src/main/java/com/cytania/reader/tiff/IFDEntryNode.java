/*
 * A leaf node for a Swing tree that shows one IFD entry. create copies the entry's tag, meta name
 * and toString text when the node is made. toString joins the name, a separator and the value.
 */
package com.cytania.reader.tiff;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public class IFDEntryNode implements TreeNode {

	public static IFDEntryNode create(IFDEntry entry, IFDNode parentNode) {
		IFDEntryNode node = new IFDEntryNode();
		node.tag = entry.tag;
		node.name = entry.getEntryMeta().getName();
		node.value = entry.toString();
		node.parentNode = parentNode;
		return node;
	}

	int tag;
	String name;
	String value;
	IFDNode parentNode;

	/**
	 * Nodes are only built through create.
	 */
	private IFDEntryNode() {

	}

	/**
	 * A leaf has no children: this returns null, getIndex returns -1 and children returns an empty
	 * enumeration.
	 */
	public TreeNode getChildAt(int childIndex) {
		return null;
	}

	public int getChildCount() {
		return 0;
	}

	public TreeNode getParent() {
		return parentNode;
	}

	public int getIndex(TreeNode node) {
		return -1;
	}

	public boolean getAllowsChildren() {
		return false;
	}

	public boolean isLeaf() {
		return true;
	}

	public Enumeration children() {
		return DirectoryEntryUtil.EMPTY_ENUMERATION;
	}

	public String toString() {
		return new StringBuffer().append(name).append(stringTable).append(value)
				.toString();
	}

	/**
	 * The separator placed between the name and the value in toString.
	 */
	private static String stringTable = decode("");

	// strings are stored XOR-encoded with a repeating five-value key
	private static String decode(String encoded) {
		// Uses the same scheme as the collection's decode, but with a different five-value key.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 32;
				break;
			case 1:
				key = 55;
				break;
			case 2:
				key = 126;
				break;
			case 3:
				key = 76;
				break;
			default:
				key = 45;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

/*
 * Prefix tree of tokens: each CharNode under a fixed root stands for one char, and the node
 * reached by a token's last char is marked terminal. addToken creates or reuses one child per
 * char, while getNode only follows existing children and stops with null at the first missing
 * char. getTokens walks the nodes from the root and collects the text of every leaf.
 */
package com.cytania.reader.parser;

import com.cytania.util.Vector;

/**
 * Class which represents a tree whose nodes represent chars.
 * 
 */
public class CharTree {
	protected CharNode root;

	public CharTree() {
		root = createRoot();
	}

	protected CharNode createRoot() {
		// The root's char never appears in a token, because CharNode.getChars leaves one char out
		// for it; "ab" added here reads back as "ab".
		return new CharNode('/', null);
	}

	public CharNode getRootNode() {
		return root;
	}

	public CharNode getChildNode(CharNode parent, int index) {
		return parent.getChildAt(index);
	}

	public int getChildNodeCount(CharNode parent) {
		return parent.getChildCount();
	}

	public boolean isLeafNode(CharNode node) {
		return node.isLeaf();
	}

	public int getIndexOfChar(CharNode parent, char ch) {
		return parent.getIndex(ch);
	}

	public CharNode addToken(ICharSequence token) {
		CharNode node = root;
		for (int i = 0, count = token.length(); i < count; i++) {
			node = node.add(token.charAt(i));
		}
		// Tokens that share a prefix share its nodes, and an empty token marks the root itself
		// terminal.
		node.terminal = true;
		return node;
	}

	/**
	 * @param s
	 *            String token
	 * @return last CharNode of added token
	 */
	public CharNode addToken(String s) {
		CharNode node = root;
		for (int i = 0, count = s.length(); i < count; i++) {
			node = node.add(s.charAt(i));
		}
		node.terminal = true;
		return node;
	}

	/**
	 * remove token
	 */
	public void remove(ICharSequence token) {
		CharNode node = getNode(token);
		if (node != null) {
			// Clears the terminal mark; the node is detached from its parent only when it has no
			// children, so a token that prefixes a longer one keeps its node.
			node.terminal = false;
			if (node.getChildCount() == 0) {
				CharNode parent = node.getParent();
				if (parent != null) {
					parent.remove(node.chars[0]);
				}
				node = parent;
			}
		}
	}

	/**
	 * Returns the node for the last char even when it is not terminal, so a mere prefix also finds
	 * a node; an empty sequence returns the root.
	 */
	public CharNode getNode(ICharSequence sequence) {
		CharNode node = root;
		for (int i = 0, count = sequence.length(); i < count; i++) {
			int index = getIndexOfChar(node, sequence.charAt(i));
			if (index < 0) {
				return null;
			}
			node = node.getChildAt(index);
		}
		return node;
	}

	/**
	 * @param obj
	 *            ICharSequence, String or object to search
	 * @return CharNode of token, or null if token does not exist
	 */
	public CharNode getNode(Object obj) {
		if (obj instanceof ICharSequence) {
			return getNode((ICharSequence) obj);
		} else if (obj instanceof String) {
			return getNode((String) obj);
		} else {
			// Other objects are looked up by toString(), so a null argument throws
			// NullPointerException here.
			return getNode(obj.toString());
		}
	}

	public CharNode getNode(String s) {
		CharNode node = root;
		for (int i = 0, count = s.length(); i < count; i++) {
			int index = getIndexOfChar(node, s.charAt(i));
			if (index < 0) {
				return null;
			}
			node = node.getChildAt(index);
		}
		return node;
	}

	/**
	 * prints all tokens to System.out
	 */
	public void printTokens() {
		NodeChildrenEnumeration en = new NodeChildrenEnumeration(root);
		while (en.hasMoreElements()) {
			((CharNode) en.nextElement()).printNode();
		}
	}

	public String[] getTokens() {
		Vector result = new Vector();
		NodeChildrenEnumeration en = new NodeChildrenEnumeration(root);
		while (en.hasMoreElements()) {
			CharNode node = (CharNode) en.nextElement();
			// CharNode.isLeaf accepts terminal nodes and childless nodes alike, and toString
			// yields the chars from below the root down to that node.
			if (node.isLeaf()) {
				result.add(node.toString());
			}
		}
		String[] res = new String[result.size()];
		result.toArray(res);
		return res;
	}
}

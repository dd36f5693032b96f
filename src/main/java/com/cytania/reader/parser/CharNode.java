package com.cytania.reader.parser;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * CharNode represents one character of a token tree.
 * 
 */
public class CharNode {
	char[] chars;
	CharNode parent;
	CharNodeVector children;
	/**
	 * Map for fast access
	 */
	Hashtable childMap;
	/**
	 * any Object
	 */
	Object userObject;
	/**
	 * if true the CharNode represents last character of one token
	 */
	boolean terminal;

	static Character[] charCache = createCharCache();

	private static Character[] createCharCache() {
		Character[] result = new Character[257];
		for (char c = 0; c < result.length; c++) {
			result[c] = new Character(c);
		}
		return result;
	}

	public CharNode(char ch, CharNode parent) {
		children = new CharNodeVector();
		childMap = new Hashtable(7);
		this.chars = new char[] { ch };
		this.parent = parent;
	}

	public CharNode getChildAt(int index) {
		return children.get(index);
	}

	public int getChildCount() {
		return children.getCount();
	}

	public CharNode getParent() {
		return parent;
	}

	public int getIndex(char ch) {
		return children.indexOf(ch);
	}

	public int nextChar(char ch) {
		return children.indexOf(ch);
	}

	public boolean getAllowsChildren() {
		return true;
	}

	public boolean isLeaf() {
		return (children.getCount() == 0) || terminal;
	}

	public Enumeration children() {
		return children.elements();
	}

	/**
	 * add character, which is kind as adding CharNode or getting CharNode if it
	 * allready exists
	 * 
	 * @return the CharNode for this character
	 */
	public CharNode add(char ch) {
		CharNode result = (CharNode) childMap.get(Character.valueOf(ch));
		if (result == null) {
			result = new CharNode(ch, this);
			children.add(result);
			childMap.put(Character.valueOf(ch), result);
		}
		return result;
	}

	/**
	 * remove Character Actually remove the CharNode which represents this
	 * Character. If this CharNode has children these are not removed.
	 * 
	 * @return the CharNode which represents this character if it was removed
	 */
	public CharNode remove(char ch) {
		childMap.remove(Character.valueOf(ch));
		return children.remove(ch);
	}

	/**
	 * System.out.println
	 */
	public void printNode() {
		if (isLeaf()) {
			char[] token = getChars();
			System.out.println(token);
		}
	}

	public char[] getChars() {
		int iter = countChars() - 1;
		char[] result = new char[iter];
		CharNode node = this;
		while (iter > 0) {
			iter -= node.getONumber();
			node.getCharacters(result, iter);
			node = node.getParent();
		}
		return result;
	}

	public char getCharacter() {
		return chars[0];
	}

	public void getCharacters(char[] arr, int offset) {
		arr[offset] = chars[0];
	}

	public ICharSequence getToken() {
		return getToken(true);
	}

	/**
	 * get complete token; if fromLeaf is true, only when this CharNode isLeaf,
	 * otherwise null is returned
	 */
	public ICharSequence getToken(boolean fromLeaf) {
		if (fromLeaf && !isLeaf()) {
			return null;
		}
		char[] s = getChars();
		return new SimpleCharSequence(s);
	}

	public String toString() {
		if (isLeaf()) {
			return new String(getChars());
		}
		return "";
	}

	private int countChars() {
		int count = 0;
		CharNode node = this;
		while (node != null) {
			count += node.getONumber();
			node = node.getParent();
		}
		return count;
	}

	protected int getONumber() {
		return 1;
	}

	public void setUserObject(Object obj) {
		userObject = obj;
	}

	public Object getUserObject() {
		return userObject;
	}
}

/*
 * Handles characters with a PdfCharTree it creates; nextChar returns false for every character.
 */
package com.cytania.reader.pdf;

import com.cytania.java.EventSource;
import com.cytania.reader.parser.CharHandler;
import com.cytania.reader.parser.CharNode;
import com.cytania.reader.parser.CharTree;

public class PdfObjectParser extends EventSource implements CharHandler {

	public PdfObjectParser() {
		// The instance initializer below runs first, so tree is already set here.
		CharNode node = tree.getRootNode();
		node.getChildAt(node.getIndex(' '));

	}

	public boolean nextChar(char c, long offset) {
		return false;
	}

	CharTree tree;

	{
		tree = new PdfCharTree();
	}
}

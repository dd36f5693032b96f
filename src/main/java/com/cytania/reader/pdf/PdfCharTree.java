package com.cytania.reader.pdf;

import com.cytania.reader.parser.CharTree;

/**
 * Token tree of the PDF object parser. The root holds the white space that separates the tokens.
 */
class PdfCharTree extends CharTree {

	PdfCharTree() {
		// The space is the only token this class adds.
		addToken(" ");
	}
}

package com.cytania.reader.eps;

import com.cytania.reader.parser.CharHandler;
import com.cytania.reader.parser.Entry;
import com.cytania.reader.parser.ParameterHandler;
import com.cytania.reader.parser.StreamParser;

import java.util.Enumeration;

public class EPSParser extends StreamParser {

	public EPSParser(Enumeration en) {
		super(en);
	}
	
	protected CharHandler createParameterHandler() {
		// DSC arguments are separated by spaces or tabs, a comment line ends at CR or LF
		return new ParameterHandler(this, new char[] {}, new char[] {' ', '\t'}, new char[] {'\r', '\n'});
	}

	public Entry putToken(Object token, long offset) {
		if (token == EPSConstants.CONTINUE) {
			return dictionary.peek();
		}
		return super.putToken(token, offset);
	}

}

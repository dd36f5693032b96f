package com.cytania.reader.parser;

import com.cytania.util.Stack;

public class ParameterHandler implements CharHandler {

	/**
	 * parser using this handler
	 */
	protected StreamParser parser;
	/**
	 * parameter stack
	 */
	protected Stack params = new Stack();
	/**
	 * token InputBuffer of characters
	 */
	CharList token = new CharList();
	/**
	 * next char handler this handler should set after token read.
	 */
	CharHandler next;
	/**
	 * table of char type values (1 - parameter end char, 2 - ignored char, 3 - delimiter)
	 */
	char[] charTypes = new char[256];

	/**
	 * @param parser
	 * @param ignoredChars  characters that should be ignored by parameter handler
	 * @param delimiters    parameter delimiters
	 * @param paramEndChars parameter end chars (chars the stop collecting parameter)
	 */
	public ParameterHandler(StreamParser parser, char[] ignoredChars, char[] delimiters, char[] paramEndChars) {
		this.parser = parser;

		for (int i = 0, ch; i < ignoredChars.length; i++) {
			ch = ignoredChars[i];
			this.charTypes[ch] = '\u0002';
		}
		for (int i = 0, ch; i < delimiters.length; i++) {
			ch = delimiters[i];
			this.charTypes[ch] = '\u0003';
		}
		for (int i = 0, ch; i < paramEndChars.length; i++) {
			ch = paramEndChars[i];
			this.charTypes[ch] = '\u0001';
		}
	}

	public CharHandler getNext() {
		return (next != null) ? next : parser.getDefaultCharHandler();
	}

	protected void setHandler(CharHandler handler) {
		parser.handler = handler;
	}

	/**
	 * handle next incoming character.
	 * If incoming character is plain character(part of parameter) it will be added as part of current parameter token InputBuffer.
	 * If incoming char is param end char then:
	 * <ul>
	 * <li>current parameter token pushed to parameter stack</li>
	 * <li>parameters added to last token</li>
	 * <li>handler set to handler that should be called after end of parameter; see {@link #getNext()} </li>
	 * </ul>
	 * If incoming char is delimiter char then current parameter token will be added to parameter stack.<br>
	 */
	public boolean nextChar(char c, long offset) {
		boolean res = true;
		parser.offset = offset;
		if (isParameterEndChar(c)) {
			parser.handler = getNext();
			next = parser.getDefaultCharHandler();

			token.compact();
			if (token.length() > 0) {
				params.push(token);
			}
			ICharSequence[] arguments = new ICharSequence[params.getCount()];
			for (int i = 1; i <= arguments.length; i++) {
				arguments[arguments.length - i] = (ICharSequence) params.pop();
			}
			if (parser.lastToken != null) {
				Entry entry = parser.dictionary.attachArguments(arguments, offset);
				res &= parser.postParserEvent(this, entry);
			}
			token = new CharList();

			parser.current = parser.tree.getRootNode();
		} else if (isIgnoredChar(c)) {
			return true;
		} else if (isDelimiterChar(c)) {
			token.compact();
			if (token.length() > 0) {
				params.push(token);
				token = new CharList();
			}
		} else {
			token.add(c);
		}
		return res;
	}

	protected boolean isParameterEndChar(char ch) {
		return ch >= 0 && ch < charTypes.length && charTypes[ch] == '\u0001';
	}

	protected boolean isIgnoredChar(char ch) {
		return ch >= 0 && ch < charTypes.length && charTypes[ch] == '\u0002';
	}

	protected boolean isDelimiterChar(char ch) {
		return ch >= 0 && ch < charTypes.length && charTypes[ch] == '\u0003';
	}
}

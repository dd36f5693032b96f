package com.cytania.reader.parser;

import com.cytania.reader.eps.VKey;
import com.cytania.util.Stack;

public class CyclicHandler implements CharHandler {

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
     * table of char type values (1 - plain char, 2 - break char, 3 - delimiter)
     */
    char[] charTypes = new char[256];
    /**
     * true if handler just read delimiter character
     */
    boolean afterDelimiter;

    /**
     * All characters which are neither delimiters nor break chars are plain characters.
     *
     * @param parser
     * @param delimiters comment type character e.g. '%' for EPS
     * @param breakChars characters that stop current token
     */
    public CyclicHandler(StreamParser parser, char[] delimiters, char[] breakChars) {
        this.parser = parser;

        for (int i = 0; i < charTypes.length; i++) {
            this.charTypes[i] = '\u0001';
        }
        for (int i = 0, ch; i < delimiters.length; i++) {
            ch = delimiters[i];
            this.charTypes[ch] = '\u0003';
        }
        for (int i = 0, ch; i < breakChars.length; i++) {
            ch = breakChars[i];
            this.charTypes[ch] = '\u0002';
        }
    }

    /**
     * @param parser
     * @param plainChars characters that build token InputBuffer
     * @param delimiters comment type character (e.g. '%' for EPS)
     * @param breakChars characters that stop current token
     */
    public CyclicHandler(StreamParser parser, char[] plainChars, char[] delimiters, char[] breakChars) {
        this.parser = parser;

        for (int i = 0, ch; i < plainChars.length; i++) {
            ch = plainChars[i];
            this.charTypes[ch] = '\u0001';
        }
        for (int i = 0, ch; i < delimiters.length; i++) {
            ch = delimiters[i];
            this.charTypes[ch] = '\u0003';
        }
        for (int i = 0, ch; i < breakChars.length; i++) {
            ch = breakChars[i];
            this.charTypes[ch] = '\u0002';
        }
    }

    /**
     * handle next incoming character.
     * If incoming character is plain character(part of token) it will be added as part of current token InputBuffer.
     * If incoming char is breaker char then:
     * <ul>
     * <li>current token pushed to parameter stack</li>
     * <li>parameters added to last token</li>
     * <li>this token fired via {@link com.cytania.reader.parser.ParserEvent}</li>
     * </ul>
     * If incoming char is delimiter char then the current token is pushed to parameter stack
     * (after a previous delimiter) or added to dictionary as comment.<br>
     * Otherwise an error message is printed.
     */
    public boolean nextChar(char c, long offset) {
        boolean res = true;
        parser.offset = offset;
        if (isBreakChar(c)) {
            token.compact();
            if (token.length() > 0) {
                params.push(token);
            }
            ICharSequence[] arguments = new ICharSequence[params.getCount()];
            for (int i = 1; i <= arguments.length; i++) {
                arguments[arguments.length - i] = (ICharSequence) params.pop();
            }
            Entry entry = parser.dictionary.attachArguments(arguments, offset);
            res &= parser.postParserEvent(this, entry);
            afterDelimiter = false;
            token = new CharList();
        } else if (isPlainChar(c)) {
            return token.add(c);
        } else if (isDelimiterChar(c)) {
            token.compact();
            if (token.length() > 0) {
                if (afterDelimiter) {
                    params.push(token);
                } else {
                    Object tok = new VKey(token.toString(), VKey.KEY_TYPE_COMMENT);
                    parser.dictionary.addEntry(tok, offset);
                }
                token = new CharList();
                afterDelimiter = true;
            }
        } else {
            System.err.println(errorPrefix + c);
        }
        return res;
    }

    static {
        String value = "";
        char[] chars = value.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++) {
            char ch = chars[i];
            switch (i % 5) {
            case 0:
            	ch ^= 'H';
            	break;
            case 1:
	            ch ^= 'P';
	            break;
            case 2:
	            ch ^= 0x7f;
	            break;
            case 3:
	            ch ^= '}';
	            break;
            default:
	            ch ^= (char) 51;
	            break;
            }
            chars[i] = ch;
        }
        errorPrefix = (new String(chars)).intern();
    }

    /**
     * error message
     */
    private static String errorPrefix;

    protected boolean isPlainChar(char ch) {
        return ch >= 0 && ch < charTypes.length && charTypes[ch] == '\u0001';
    }

    protected boolean isBreakChar(char ch) {
        return ch >= 0 && ch < charTypes.length && charTypes[ch] == '\u0002';
    }

    protected boolean isDelimiterChar(char ch) {
        return ch >= 0 && ch < charTypes.length && charTypes[ch] == '\u0003';
    }
}

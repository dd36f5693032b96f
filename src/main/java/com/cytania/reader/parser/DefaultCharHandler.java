package com.cytania.reader.parser;

import com.cytania.reader.eps.KeyType;
import com.cytania.reader.eps.VKey;

public class DefaultCharHandler implements CharHandler {
    StreamParser parser;

    public DefaultCharHandler(StreamParser parser) {
        this.parser = parser;
    }

    /**
     * handle next incoming character.
     * If end of token found:
     * <ul>
     * <li>if the token has parameters then next char handler set to ParameterHandler;
     * otherwise current token fired via {@link com.cytania.reader.parser.ParserEvent}</li>
     * </ul>
     */
    public boolean nextChar(char c, long offset) {
        boolean res = true;
        parser.offset = offset;
        int index = parser.current.nextChar(c);

        // end of token
        if (index < 0) {
            parser.current = parser.tree.getRootNode();
            if (parser.current.nextChar(c) < 0) {
                // unknown char
                if (parser.unknownCharHandler != null) {
                    parser.unknownCharHandler.nextChar(c, offset);
                }
                return true;
            }
            // the char begins the next token
            return nextChar(c, offset);
        } else {
            parser.current = parser.current.getChildAt(index);
            if (parser.current.isLeaf()) {
                parser.lastToken = parser.getKey(parser.current.getToken());
                KeyType type = parser.lastToken.getType();
                if (!type.isIgnore()) {
                    Entry entry = parser.putToken(parser.lastToken, offset - parser.lastToken.length() + 1);
                    if (type.hasParameter()) {
                        parser.handler = parser.parameterHandler;
                        if (StreamParser.toggle != 0) {
                            res &= parser.postParserEvent(this, entry);
                        }
                    } else {
                        res &= parser.postParserEvent(this, entry);
                    }
                }
                // continue with the root node of the (possibly changed) tree
                parser.current = parser.tree.getRootNode();
            }
        }
        return res;
    }
}

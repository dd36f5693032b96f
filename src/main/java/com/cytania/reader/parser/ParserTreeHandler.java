/*
 * Listener that switches the parser's active token tree: a token equal to the current tree's key
 * climbs to the parent, and a token with a registered child tree descends into it.
 */
package com.cytania.reader.parser;

import com.cytania.reader.eps.VKey;

public class ParserTreeHandler implements ParserListener {

    StreamParser parser;

    public ParserTreeHandler(StreamParser parser) {
        this.parser = parser;
    }

    public boolean gotToken(ParserEvent pe) {

        Entry entry = pe.getEntry();
        VKey key = (VKey) entry.getValue();
        // The root tree's key is null, so the parser never climbs above it.
        if (parser.parserTree.key != null && parser.parserTree.key.equals(key)) {
            parser.parserTree = parser.parserTree.parent;
            parser.tree = parser.parserTree.charTree;
        } else {
            ParserTree pt = parser.parserTree.getChild(key);
            if (pt != null) {
                parser.parserTree = pt;
                parser.tree = parser.parserTree.charTree;
            }
        }
        return true;
    }
}

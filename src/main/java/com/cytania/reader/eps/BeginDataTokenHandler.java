/*
 * Handles a parser token by pushing the event's entry onto the reader's entry stack and then
 * registering the supplied listener on the reader's parser for the BEGIN_DATA token. It always
 * returns true.
 */
package com.cytania.reader.eps;

import com.cytania.reader.parser.ParserListener;

final class BeginDataTokenHandler implements com.cytania.reader.parser.ParserListener {
    private final ParserListener beginDataListener;
    private final EPSReader reader;

    public boolean gotToken(com.cytania.reader.parser.ParserEvent event) {
        final com.cytania.reader.parser.Entry entry = event.getEntry();
        reader.entryStack.push(entry);
        reader.parser.addParserListener(
            EPSConstants.BEGIN_DATA, beginDataListener);
        return true;
    }

    BeginDataTokenHandler(ParserListener beginDataListener, EPSReader reader) {
        this.beginDataListener = beginDataListener;
        this.reader = reader;
    }
}

/*
 * Records the entry of the first begin-data token on the reader's data stack, then removes itself
 * from that token so later occurrences are no longer pushed.
 */
package com.cytania.reader.eps;

import com.cytania.reader.parser.Entry;
import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

final class BeginDataListener implements ParserListener {
    private final EPSReader reader;

    public boolean gotToken(ParserEvent e) {
        Entry entry = e.getEntry();
        reader.dataStack.push(entry);
        reader.parser.removeParserListener(EPSConstants.BEGIN_DATA, this);
        return true;
    }

    BeginDataListener(EPSReader reader) {
        this.reader = reader;
    }

}

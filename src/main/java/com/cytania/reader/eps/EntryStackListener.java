/*
 * Pushes the entry of every token it receives onto the reader's entry stack; it never unregisters,
 * so each later token is recorded too.
 */
package com.cytania.reader.eps;

import com.cytania.reader.parser.Entry;
import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

final class EntryStackListener implements ParserListener {
    private final EPSReader reader;

    public boolean gotToken(ParserEvent e) {
        Entry entry = e.getEntry();
        reader.entryStack.push(entry);
        return true;
    }

    EntryStackListener(EPSReader reader) {
        this.reader = reader;
    }

}

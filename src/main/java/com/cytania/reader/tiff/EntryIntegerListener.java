/*
 * Parses the first argument of the event entry's first argument group as a decimal integer and
 * stores it as the count of the builder in slot 0 of a shared array.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

final class EntryIntegerListener implements ParserListener {

    private final EntryBuilder[] entry;

    public boolean gotToken(ParserEvent parserEvent) {
        String arg = parserEvent.getEntry().getArguments(0).getArgument(0);
        // A non-numeric argument throws NumberFormatException out of gotToken.
        entry[0].count = Integer.parseInt(arg, 10);
        return true;
    }

    EntryIntegerListener(EntryBuilder[] entry) {
        this.entry = entry;
    }
}

/*
 * Joins every argument of the event entry's first argument group into one string, Base64-decodes
 * it and stores the bytes as the data of the builder in slot 0 of a shared array.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.Arguments;
import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;
import com.cytania.uio.io.Base64;

import java.io.IOException;

final class Base64TokenListener implements ParserListener {

    /**
     * One-element array shared with the creator of this listener; each token writes to whichever
     * builder sits in slot 0 at that moment.
     */
    private final EntryBuilder[] entry;

    public boolean gotToken(ParserEvent parserEvent) {
        Arguments arguments = parserEvent.getEntry().getArguments(0);
        int cnt = arguments.getArgumentCount();
        StringBuffer buf = new StringBuffer();
        for (int a = 0; a < cnt; a++) {
            buf.append(arguments.getArgument(a));
        }
        String base64Data = buf.toString();

        try {
            // On a decode error the trace is printed, data keeps its previous value and the token
            // is still accepted.
            entry[0].data = Base64.base64Decode(base64Data);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return true;
    }

    Base64TokenListener(EntryBuilder[] entry) {
        this.entry = entry;
    }

}

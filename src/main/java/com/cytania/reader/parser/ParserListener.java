package com.cytania.reader.parser;

import java.util.EventListener;

/**
 * listener for parser events.
 * Listener can stop parsing
 */
public interface ParserListener extends EventListener {

    public boolean gotToken(ParserEvent e);
}

/*
 * Parser listener that does nothing with the event and returns false.
 */
package com.cytania.reader.eps;

final class StopParserListener implements com.cytania.reader.parser.ParserListener {
    public boolean gotToken(com.cytania.reader.parser.ParserEvent event) {
        return false;
    }
}

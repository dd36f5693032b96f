/*
 * Parser listener that ignores every token event and returns false.
 */
package com.cytania.reader.eps;

final class NoopParserListener implements com.cytania.reader.parser.ParserListener {
    public boolean gotToken(com.cytania.reader.parser.ParserEvent event) {
        // do nothing
        return false;
    }
}

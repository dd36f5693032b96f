package com.cytania.reader.tiff;

import com.cytania.reader.parser.CharHandler;
import com.cytania.reader.parser.ParameterHandler;
import com.cytania.reader.parser.StreamParser;

class XmlStreamParser extends StreamParser {

    private XMLUtil owner;

    protected CharHandler createParameterHandler() {

        // an element's text: ends at the '<' of the next tag, split at white space
        return new ParameterHandler(this, new char[]{'\r'}, new char[]{' ', '\t', '\n'},
                new char[]{'<'});
    }

    XmlStreamParser(XMLUtil owner) {
        this.owner = owner;
    }

}

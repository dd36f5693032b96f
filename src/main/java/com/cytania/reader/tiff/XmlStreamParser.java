package com.cytania.reader.tiff;

import com.cytania.reader.parser.CharHandler;
import com.cytania.reader.parser.ParameterHandler;
import com.cytania.reader.parser.StreamParser;

class XmlStreamParser extends StreamParser {

    private XMLUtil owner;

    protected CharHandler createParameterHandler() {

        return new ParameterHandler(this, new char[]{}, new char[]{},
                new char[]{});
    }

    XmlStreamParser(XMLUtil owner) {
        this.owner = owner;
    }

}

package com.cytania.reader.xmp;

/**
 * The Dublin Core schema.
 */
public class DublinCore {
    /**
     * The namespace URI, preferred prefix and display name of the schema.
     */
    public static final XMPShema SHEMA = new XMPShema("http://purl.org/dc/elements/1.1/", "dc", "Dublin Core Schema");
}

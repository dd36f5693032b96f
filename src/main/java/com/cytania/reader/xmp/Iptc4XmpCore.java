package com.cytania.reader.xmp;

/**
 * The IPTC Core schema.
 */
public class Iptc4XmpCore {
    public static final XMPShema SHEMA = new XMPShema("http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/", "Iptc4xmpCore", "Adobe IPTC 4 XMP Core");
}

package com.cytania.reader.xmp;

/**
 * The XMP Basic schema.
 */
public class XMPBasicShema {
    /**
     * Only the schema itself; this class registers no properties.
     */
    public static final XMPShema XMP_BASIC_SHEMA = new XMPShema("http://ns.adobe.com/xap/1.0/", "xmp", "Adobe XMP");
}

package com.cytania.reader.xmp;

/**
 * The XMP Media Management schema.
 */
public class MediaManagement {
    /**
     * Only the schema itself; this class registers no properties.
     */
    public static final XMPShema SHEMA = new XMPShema("http://ns.adobe.com/xap/1.0/mm/", "xmpMM", "Adobe Media Management");
}

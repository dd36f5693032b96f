package com.cytania.reader.xmp;

/**
 * The XMP Dynamic Media schema.
 */
public class XMPDynamicMediaSchema {
    /**
     * Only the schema itself; this class registers no properties.
     */
    public static final XMPShema XMP_DYNAMIC_MEDIA_SCHEMA = new XMPShema("http://ns.adobe.com/xmp/1.0/DynamicMedia/", "xmpDM", "Adobe Dynamic Media");
}

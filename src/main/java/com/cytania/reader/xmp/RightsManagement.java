package com.cytania.reader.xmp;

/**
 * The XMP Rights Management schema.
 */
public class RightsManagement {
    /**
     * Only the schema itself; this class registers no properties.
     */
    public static final XMPShema RIGHTS_MANAGEMENT = new XMPShema("http://ns.adobe.com/xap/1.0/rights/", "xmpRights", "Adobe Rights Management");
}

package com.cytania.reader.xmp;

/**
 * The Photoshop schema.
 */
public class PhotoshopShema {
    public static final XMPShema SHEMA = new XMPShema("http://ns.adobe.com/photoshop/1.0/", "photoshop", "Adobe Photoshop Schema");
}

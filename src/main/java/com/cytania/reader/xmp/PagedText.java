/*
 * Declares the XMP Paged-Text schema, with no properties registered on it.
 */
package com.cytania.reader.xmp;

/**
 * The XMP Paged-Text schema.
 */
public class PagedText {
    public static final XMPShema PAGED_TEXT = new XMPShema("http://ns.adobe.com/xap/1.0/t/pg/", "xmpTPg", "XMP Paged-Text");
}

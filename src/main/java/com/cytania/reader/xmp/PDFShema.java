package com.cytania.reader.xmp;

/**
 * The Adobe PDF schema.
 */
public class PDFShema {
    /**
     * Only the schema itself; this class registers no properties.
     */
    public static final XMPShema PDF_SHEMA = new XMPShema("http://ns.adobe.com/pdf/1.3/", "pdf", "Adobe PDF Schema");
}

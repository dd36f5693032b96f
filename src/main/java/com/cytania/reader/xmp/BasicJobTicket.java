package com.cytania.reader.xmp;

/**
 * The XMP Basic Job Ticket schema.
 */
public class BasicJobTicket {
    /**
     * The namespace URI, preferred prefix and display name of the schema.
     */
    public static final XMPShema SHEMA = new XMPShema("http://ns.adobe.com/xap/1.0/bj/", "xmpBJ", "Adobe Basic Job Ticket");
}

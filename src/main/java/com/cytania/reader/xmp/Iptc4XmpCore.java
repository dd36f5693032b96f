/*
 * Declares the IPTC Core XMP schema and registers its properties with it while the class
 * initializes, each marked XMPShema.EXTERNAL. SHEMA is declared first so that it exists when the
 * property fields call addProperty.
 */
package com.cytania.reader.xmp;

/**
 * The IPTC Core schema.
 */
public class Iptc4XmpCore {
    public static final XMPShema SHEMA = new XMPShema("http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/", "Iptc4xmpCore", "Adobe IPTC 4 XMP Core");

    public static final XMPShema.Property COUNTRY_CODE = SHEMA.addProperty(
            new XMPShema.Property("CountryCode", ValueType.CLOSED_CHOICE, XMPShema.EXTERNAL, ""));
    public static final XMPShema.Property INTELLECTUAL_GENRE = SHEMA.addProperty(
            new XMPShema.Property("IntellectualGenre", ValueType.TEXT, XMPShema.EXTERNAL, ""));
    public static final XMPShema.Property LOCATION = SHEMA.addProperty(
            new XMPShema.Property("Location", ValueType.TEXT, XMPShema.EXTERNAL, ""));
    /**
     * SubjectCode is the only BAG property here.
     */
    public static final XMPShema.Property SUBJECT_CODE = SHEMA.addProperty(
            new XMPShema.Property("SubjectCode", ValueType.BAG, XMPShema.EXTERNAL, ""));
}

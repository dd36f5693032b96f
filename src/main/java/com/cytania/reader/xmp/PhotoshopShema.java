/*
 * Declares the Photoshop XMP schema and registers its properties with it as the class initializes,
 * each field keeping the Property that addProperty returns. All of them are marked
 * XMPShema.EXTERNAL, and most are TEXT.
 */
package com.cytania.reader.xmp;

/**
 * The Photoshop schema.
 */
public class PhotoshopShema {
    /**
     * SHEMA comes before the property fields because static fields initialize in written order;
     * moved below them, addProperty would be called on null.
     */
    public static final XMPShema SHEMA = new XMPShema("http://ns.adobe.com/photoshop/1.0/", "photoshop", "Adobe Photoshop Schema");

    /**
     * Each property is built from a name, a value type, a category and a last string, then
     * registered in field order.
     */
    public static final XMPShema.Property AUTHORS_POSITION = SHEMA.addProperty(
            new XMPShema.Property("AuthorsPosition", ValueType.TEXT, XMPShema.EXTERNAL, ""));
    public static final XMPShema.Property CAPTION_WRITER = SHEMA.addProperty(
            new XMPShema.Property("CaptionWriter", ValueType.TEXT, XMPShema.EXTERNAL, ""));
    public static final XMPShema.Property CATEGORY = SHEMA.addProperty(
            new XMPShema.Property("Category", ValueType.TEXT, XMPShema.EXTERNAL, ""));
    public static final XMPShema.Property CITY = SHEMA.addProperty(
            new XMPShema.Property("City", ValueType.TEXT, XMPShema.EXTERNAL, ""));
    public static final XMPShema.Property COUNTRY = SHEMA.addProperty(
            new XMPShema.Property("Country", ValueType.TEXT, XMPShema.EXTERNAL, ""));
    public static final XMPShema.Property CREDIT = SHEMA.addProperty(
            new XMPShema.Property("Credit", ValueType.TEXT, XMPShema.EXTERNAL, ""));
    /**
     * DateCreated is the only DATE property in this schema.
     */
    public static final XMPShema.Property DATE_CREATED = SHEMA.addProperty(
            new XMPShema.Property("DateCreated", ValueType.DATE, XMPShema.EXTERNAL, ""));
    public static final XMPShema.Property HEADLINE = SHEMA.addProperty(
            new XMPShema.Property("Headline", ValueType.TEXT, XMPShema.EXTERNAL, ""));
    public static final XMPShema.Property INSTRUCTIONS = SHEMA.addProperty(
            new XMPShema.Property("Instructions", ValueType.TEXT, XMPShema.EXTERNAL, ""));
    public static final XMPShema.Property SOURCE = SHEMA.addProperty(
            new XMPShema.Property("Source", ValueType.TEXT, XMPShema.EXTERNAL, ""));
    public static final XMPShema.Property STATE = SHEMA.addProperty(
            new XMPShema.Property("State", ValueType.TEXT, XMPShema.EXTERNAL, ""));
    /**
     * SupplementalCategories is typed BAG, so it holds several values rather than one.
     */
    public static final XMPShema.Property SUPPLEMENTAL_CATEGORIE = SHEMA.addProperty(
            new XMPShema.Property("SupplementalCategories", ValueType.BAG, XMPShema.EXTERNAL, ""));
    public static final XMPShema.Property TRANSMISSION_REFERENCE = SHEMA.addProperty(
            new XMPShema.Property("TransmissionReference", ValueType.TEXT, XMPShema.EXTERNAL, ""));
    /**
     * Urgency is the only INTEGER property in this schema.
     */
    public static final XMPShema.Property URGENCY = SHEMA.addProperty(
            new XMPShema.Property("Urgency", ValueType.INTEGER, XMPShema.EXTERNAL, ""));
}

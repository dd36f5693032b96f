/*
 * Defines the XMP schema for TIFF tags, with its namespace URI, prefix and display name, and
 * registers one property per tag on it when the class is initialized. Each property carries the
 * tag name and the ValueType of its value. Every property is built with XMPShema.INTERNAL and an
 * empty fourth argument. Each public constant holds what addProperty returns, so code can refer to
 * a property directly instead of looking it up by name.
 */
package com.cytania.reader.xmp;

/**
 * The XMP schema of the TIFF tags.
 */
public class TIFFShema {
    /**
     * Java runs static initializers in textual order, so this field must stay above the
     * properties. Each property calls SHEMA.addProperty, and with SHEMA still null that call would
     * throw a NullPointerException during class initialization.
     */
    public static final XMPShema SHEMA = new XMPShema("http://ns.adobe.com/tiff/1.0/", "tiff", "Adobe TIFF Schema");

    /**
     * addProperty is called in the order of these declarations, which is alphabetical by tag name;
     * a new tag keeps that order if it is placed by its name.
     */
    public static final XMPShema.Property ARTIST = SHEMA.addProperty(
            new XMPShema.Property("Artist", ValueType.TEXT, XMPShema.INTERNAL, ""));
    /**
     * Tags with several values use SEQ, as here and for the chromaticities, coefficients and
     * subsampling below, while single counts such as width and length use INTEGER.
     */
    public static final XMPShema.Property BITS_PER_SAMPLE = SHEMA.addProperty(
            new XMPShema.Property("BitsPerSample", ValueType.SEQ, XMPShema.INTERNAL, ""));
    /**
     * Enumerated tag codes use CLOSED_CHOICE, as here and for orientation, photometric
     * interpretation, planar configuration, resolution unit and positioning.
     */
    public static final XMPShema.Property COMPRESSION = SHEMA.addProperty(
            new XMPShema.Property("Compression", ValueType.CLOSED_CHOICE, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property COPYRIGHT = SHEMA.addProperty(
            new XMPShema.Property("Copyright", ValueType.LANG_ALT, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property DATE_TIME = SHEMA.addProperty(
            new XMPShema.Property("DateTime", ValueType.DATE, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property IMAGE_DESCRIPTION = SHEMA.addProperty(
            new XMPShema.Property("ImageDescription", ValueType.LANG_ALT, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property IMAGE_LENGTH = SHEMA.addProperty(
            new XMPShema.Property("ImageLength", ValueType.INTEGER, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property IMAGE_WIDTH = SHEMA.addProperty(
            new XMPShema.Property("ImageWidth", ValueType.INTEGER, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property MAKE = SHEMA.addProperty(
            new XMPShema.Property("Make", ValueType.TEXT, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property MODEL = SHEMA.addProperty(
            new XMPShema.Property("Model", ValueType.TEXT, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property ORIENTATION = SHEMA.addProperty(
            new XMPShema.Property("Orientation", ValueType.CLOSED_CHOICE, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property PHOTOMETRIC_INTERPRETATION = SHEMA.addProperty(
            new XMPShema.Property("PhotometricInterpretation", ValueType.CLOSED_CHOICE, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property PLANAR_CONFIGURATION = SHEMA.addProperty(
            new XMPShema.Property("PlanarConfiguration", ValueType.CLOSED_CHOICE, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property PRIMARY_CHROMATICITIES = SHEMA.addProperty(
            new XMPShema.Property("PrimaryChromaticities", ValueType.SEQ, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property REFERENCE_BLACK_WHITE = SHEMA.addProperty(
            new XMPShema.Property("ReferenceBlackWhite", ValueType.SEQ, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property RESOLUTION_UNIT = SHEMA.addProperty(
            new XMPShema.Property("ResolutionUnit", ValueType.CLOSED_CHOICE, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property SAMPLES_PER_PIXEL = SHEMA.addProperty(
            new XMPShema.Property("SamplesPerPixel", ValueType.INTEGER, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property SOFTWARE = SHEMA.addProperty(
            new XMPShema.Property("Software", ValueType.TEXT, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property TRANSFER_FUNCTION = SHEMA.addProperty(
            new XMPShema.Property("TransferFunction", ValueType.SEQ, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property WHITE_POINT = SHEMA.addProperty(
            new XMPShema.Property("WhitePoint", ValueType.SEQ, XMPShema.INTERNAL, ""));
    /**
     * Both resolutions are RATIONAL, while DATE_TIME is the only DATE property.
     */
    public static final XMPShema.Property X_RESOLUTION = SHEMA.addProperty(
            new XMPShema.Property("XResolution", ValueType.RATIONAL, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property YCC_COEFFICIENTS = SHEMA.addProperty(
            new XMPShema.Property("YCbCrCoefficients", ValueType.SEQ, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property YCC_POSITIONING = SHEMA.addProperty(
            new XMPShema.Property("YCbCrPositioning", ValueType.CLOSED_CHOICE, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property YCC_SUBSAMPLING = SHEMA.addProperty(
            new XMPShema.Property("YCbCrSubSampling", ValueType.SEQ, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property Y_RESOLUTION = SHEMA.addProperty(
            new XMPShema.Property("YResolution", ValueType.RATIONAL, XMPShema.INTERNAL, ""));
}

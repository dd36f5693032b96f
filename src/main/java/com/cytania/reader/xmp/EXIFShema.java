/*
 * Declares the XMP schema for EXIF data and fills it with its properties as the class initializes.
 * Each static field builds a Property from a name, a value type, a category and a last string,
 * hands it to SHEMA.addProperty and keeps the Property that call returns. All of them are marked
 * XMPShema.INTERNAL. Lookups by name go through getShemaProperty, which asks SHEMA, so they see
 * only what these fields have registered.
 */
package com.cytania.reader.xmp;

/**
 * The XMP schema of the EXIF tags.
 */
public class EXIFShema {
    /**
     * SHEMA has to stay above every property field. Static fields are initialized in the order
     * they are written, so a property placed before it would call addProperty on a null SHEMA and
     * the class would fail to initialize.
     */
    public static final XMPShema SHEMA = new XMPShema("http://ns.adobe.com/exif/1.0/", "exif", "Adobe EXIF Schema");

    /**
     * Registration runs in field order, top to bottom, when the class is first used. A new
     * property goes anywhere below SHEMA in this same form, with its value type picked per
     * property: RATIONAL for measured numbers such as aperture and brightness, TEXT where the
     * value is held as a string.
     */
    public static final XMPShema.Property APERTURE_VALUE = SHEMA.addProperty(
            new XMPShema.Property("ApertureValue", ValueType.RATIONAL, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property BRIGHTNESS_VALUE = SHEMA.addProperty(
            new XMPShema.Property("BrightnessValue", ValueType.RATIONAL, XMPShema.INTERNAL, ""));
    /**
     * The colour filter pattern is typed TEXT here, not as a sequence or a number.
     */
    public static final XMPShema.Property CFA_PATTERN = SHEMA.addProperty(
            new XMPShema.Property("CFAPattern", ValueType.TEXT, XMPShema.INTERNAL, ""));
    /**
     * ComponentsConfiguration is one of four SEQ properties in this schema, with ISOSpeedRatings,
     * SubjectArea and SubjectLocation, so its value is an ordered list rather than a single value.
     */
    public static final XMPShema.Property COMPONENTS_CONFIGURATION = SHEMA.addProperty(
            new XMPShema.Property("ComponentsConfiguration", ValueType.SEQ, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property COMPRESSED_BITS_PER_PIXEL = SHEMA.addProperty(
            new XMPShema.Property("CompressedBitsPerPixel", ValueType.RATIONAL, XMPShema.INTERNAL, ""));
    /**
     * Both capture times are typed DATE, as is GPSTimeStamp further down; these three are the only
     * DATE properties in the schema.
     */
    public static final XMPShema.Property DATE_TIME_DIGITIZED = SHEMA.addProperty(
            new XMPShema.Property("DateTimeDigitized", ValueType.DATE, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property DATE_TIME_ORIGINAL = SHEMA.addProperty(
            new XMPShema.Property("DateTimeOriginal", ValueType.DATE, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property EXPOSURE_BIAS_VALUE = SHEMA.addProperty(
            new XMPShema.Property("ExposureBiasValue", ValueType.RATIONAL, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property EXPOSURE_INDEX = SHEMA.addProperty(
            new XMPShema.Property("ExposureIndex", ValueType.RATIONAL, XMPShema.INTERNAL, ""));
    /**
     * ExposureProgram is a CLOSED_CHOICE, typed the same way as FileSource, LightSource,
     * MeteringMode, SceneType, SensingMethod and the GPS reference and status properties.
     */
    public static final XMPShema.Property EXPOSURE_PROGRAM = SHEMA.addProperty(
            new XMPShema.Property("ExposureProgram", ValueType.CLOSED_CHOICE, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property EXPOSURE_TIME = SHEMA.addProperty(
            new XMPShema.Property("ExposureTime", ValueType.RATIONAL, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property FILE_SOURCE = SHEMA.addProperty(
            new XMPShema.Property("FileSource", ValueType.CLOSED_CHOICE, XMPShema.INTERNAL, ""));
    /**
     * Flash is kept as TEXT rather than as a CLOSED_CHOICE like the other camera settings around
     * it.
     */
    public static final XMPShema.Property FLASH = SHEMA.addProperty(
            new XMPShema.Property("Flash", ValueType.TEXT, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property FOCAL_LENGTH = SHEMA.addProperty(
            new XMPShema.Property("FocalLength", ValueType.RATIONAL, XMPShema.INTERNAL, ""));
    /**
     * The focal plane unit is a CLOSED_CHOICE, while the two focal plane resolutions that follow
     * it are RATIONAL values.
     */
    public static final XMPShema.Property FOCAL_PLANE_RESOLUTION_UNIT = SHEMA.addProperty(
            new XMPShema.Property("FocalPlaneResolutionUnit", ValueType.CLOSED_CHOICE, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property FOCAL_PLANE_X_RESOLUTION = SHEMA.addProperty(
            new XMPShema.Property("FocalPlaneXResolution", ValueType.RATIONAL, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property FOCAL_PLANE_y_RESOLUTION = SHEMA.addProperty(
            new XMPShema.Property("FocalPlaneYResolution", ValueType.RATIONAL, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property F_NUMBER = SHEMA.addProperty(
            new XMPShema.Property("FNumber", ValueType.RATIONAL, XMPShema.INTERNAL, ""));
    /**
     * The GPS properties from here on are registered in this same EXIF schema. Each of their
     * reference properties, ending in Ref, is typed CLOSED_CHOICE and sits next to its RATIONAL
     * measurement: altitude, destination bearing and distance, image direction, speed and track.
     */
    public static final XMPShema.Property GPS_ALTITUDE = SHEMA.addProperty(
            new XMPShema.Property("GPSAltitude", ValueType.RATIONAL, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property GPS_ALTITUDE_REF = SHEMA.addProperty(
            new XMPShema.Property("GPSAltitudeRef", ValueType.CLOSED_CHOICE, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property GPS_DEST_BEARING = SHEMA.addProperty(
            new XMPShema.Property("GPSDestBearing", ValueType.RATIONAL, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property GPS_DEST_BEARING_REF = SHEMA.addProperty(
            new XMPShema.Property("GPSDestBearingRef", ValueType.CLOSED_CHOICE, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property GPS_DEST_DISTANCE = SHEMA.addProperty(
            new XMPShema.Property("GPSDestDistance", ValueType.RATIONAL, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property GPS_DEST_DISTANCE_REF = SHEMA.addProperty(
            new XMPShema.Property("GPSDestDistanceRef", ValueType.CLOSED_CHOICE, XMPShema.INTERNAL, ""));
    /**
     * Destination coordinates, like GPSLatitude and GPSLongitude below, are typed TEXT, not
     * RATIONAL, so they are held as strings.
     */
    public static final XMPShema.Property GPS_DEST_LATITUDE = SHEMA.addProperty(
            new XMPShema.Property("GPSDestLatitude", ValueType.TEXT, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property GPS_DEST_LONGITUDE = SHEMA.addProperty(
            new XMPShema.Property("GPSDestLongitude", ValueType.TEXT, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property GPS_DOP = SHEMA.addProperty(
            new XMPShema.Property("GPSDOP", ValueType.RATIONAL, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property GPS_IMG_DIRECTION = SHEMA.addProperty(
            new XMPShema.Property("GPSImgDirection", ValueType.RATIONAL, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property GPS_IMG_DIRECTION_REF = SHEMA.addProperty(
            new XMPShema.Property("GPSImgDirectionRef", ValueType.CLOSED_CHOICE, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property GPS_LATITUDE = SHEMA.addProperty(
            new XMPShema.Property("GPSLatitude", ValueType.TEXT, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property GPS_LONGITUDE = SHEMA.addProperty(
            new XMPShema.Property("GPSLongitude", ValueType.TEXT, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property GPS_MAP_DATUM = SHEMA.addProperty(
            new XMPShema.Property("GPSMapDatum", ValueType.TEXT, XMPShema.INTERNAL, ""));
    /**
     * The measure mode, like GPSStatus below, is a CLOSED_CHOICE with no RATIONAL measurement
     * paired to it.
     */
    public static final XMPShema.Property GPS_MEASURE_MODE = SHEMA.addProperty(
            new XMPShema.Property("GPSMeasureMode", ValueType.CLOSED_CHOICE, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property GPS_SATELLITES = SHEMA.addProperty(
            new XMPShema.Property("GPSSatellites", ValueType.TEXT, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property GPS_SPEED = SHEMA.addProperty(
            new XMPShema.Property("GPSSpeed", ValueType.RATIONAL, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property GPS_SPEED_REF = SHEMA.addProperty(
            new XMPShema.Property("GPSSpeedRef", ValueType.CLOSED_CHOICE, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property GPS_STATUS = SHEMA.addProperty(
            new XMPShema.Property("GPSStatus", ValueType.CLOSED_CHOICE, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property GPS_TIME_STAMP = SHEMA.addProperty(
            new XMPShema.Property("GPSTimeStamp", ValueType.DATE, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property GPS_TRACK = SHEMA.addProperty(
            new XMPShema.Property("GPSTrack", ValueType.RATIONAL, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property GPS_TRACK_REF = SHEMA.addProperty(
            new XMPShema.Property("GPSTrackRef", ValueType.CLOSED_CHOICE, XMPShema.INTERNAL, ""));
    /**
     * GPSVersionID is TEXT too, as are GPSSatellites and GPSMapDatum.
     */
    public static final XMPShema.Property GPS_VERSION_ID = SHEMA.addProperty(
            new XMPShema.Property("GPSVersionID", ValueType.TEXT, XMPShema.INTERNAL, ""));
    /**
     * ISOSpeedRatings is a SEQ, so several ratings can be kept in order under one property.
     */
    public static final XMPShema.Property ISO_SPEED_RATINGS = SHEMA.addProperty(
            new XMPShema.Property("ISOSpeedRatings", ValueType.SEQ, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property LIGHT_SOURCE = SHEMA.addProperty(
            new XMPShema.Property("LightSource", ValueType.CLOSED_CHOICE, XMPShema.INTERNAL, ""));
    /**
     * MakerNote is registered as TEXT, like OECF and SpatialFrequencyResponse further down.
     */
    public static final XMPShema.Property MAKER_NOTE = SHEMA.addProperty(
            new XMPShema.Property("MakerNote", ValueType.TEXT, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property MAX_APERTURE_VALUE = SHEMA.addProperty(
            new XMPShema.Property("MaxApertureValue", ValueType.RATIONAL, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property METERING_MODE = SHEMA.addProperty(
            new XMPShema.Property("MeteringMode", ValueType.CLOSED_CHOICE, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property OECF = SHEMA.addProperty(
            new XMPShema.Property("OECF", ValueType.TEXT, XMPShema.INTERNAL, ""));
    /**
     * The two pixel dimensions are the only INTEGER properties in the schema.
     */
    public static final XMPShema.Property PIXEL_X_DIMENSION = SHEMA.addProperty(
            new XMPShema.Property("PixelXDimension", ValueType.INTEGER, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property PIXEL_Y_DIMENSION = SHEMA.addProperty(
            new XMPShema.Property("PixelYDimension", ValueType.INTEGER, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property RELATED_SOUND_FILE = SHEMA.addProperty(
            new XMPShema.Property("RelatedSoundFile", ValueType.TEXT, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property SCENE_TYPE = SHEMA.addProperty(
            new XMPShema.Property("SceneType", ValueType.CLOSED_CHOICE, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property SENSING_METHOD = SHEMA.addProperty(
            new XMPShema.Property("SensingMethod", ValueType.CLOSED_CHOICE, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property SHUTTER_SPEED_VALUE = SHEMA.addProperty(
            new XMPShema.Property("ShutterSpeedValue", ValueType.RATIONAL, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property SPATIAL_FREQUENCY_RESPONSE = SHEMA.addProperty(
            new XMPShema.Property("SpatialFrequencyResponse", ValueType.TEXT, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property SPECTRAL_SENSITIVITY = SHEMA.addProperty(
            new XMPShema.Property("SpectralSensitivity", ValueType.TEXT, XMPShema.INTERNAL, ""));
    /**
     * SubjectArea and SubjectLocation below are both SEQ, holding their values as ordered lists.
     */
    public static final XMPShema.Property SUBJECT_AREA = SHEMA.addProperty(
            new XMPShema.Property("SubjectArea", ValueType.SEQ, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property SUBJECT_DISTANCE = SHEMA.addProperty(
            new XMPShema.Property("SubjectDistance", ValueType.RATIONAL, XMPShema.INTERNAL, ""));
    public static final XMPShema.Property SUBJECT_LOCATION = SHEMA.addProperty(
            new XMPShema.Property("SubjectLocation", ValueType.SEQ, XMPShema.INTERNAL, ""));
    /**
     * UserComment is the only LANG_ALT property in this schema; it is also the last one registered
     * before lookups can run.
     */
    public static final XMPShema.Property USER_COMMENT = SHEMA.addProperty(
            new XMPShema.Property("UserComment", ValueType.LANG_ALT, XMPShema.INTERNAL, ""));

    /**
     * @return the property of that name, null if the schema has none
     */
    public static XMPShema.Property getShemaProperty(String name) {
        // Calling this static method initializes the class first, so every property field above
        // has been registered with SHEMA before the lookup runs.
        return SHEMA.getProperty(name);
    }
}

/*
 * Integer type codes for each box kind, in the same form as the 32-bit type field that Box reads
 * and writes. CDResolutionBox uses two of them to check its type argument.
 */
package com.cytania.reader.jp2.box;

public interface BoxConstants {

    public static final int JP2_SIGNATURE = 0x6A502020;
    public static final int FILE_TYPE = 0x66747970;
    public static final int FILE_HEADER = 0x6A703268;
    public static final int IMAGE_HEADER = 0x69686472;
    public static final int BITS_PER_COMPONENT = 0x62706363;
    public static final int COLOR_SPECIFICATION = 0x636F6C72;
    public static final int PALETTE = 0x70636C72;
    public static final int COMPONENT_MAPPING = 0x636D6170;
    public static final int CHANNEL_DEFINITION_BOX = 0x63646566;
    public static final int RESOLUTION = 0x72657320;
    public static final int CAPTURE_RESOLUTION = 0x72657363;
    public static final int DEFAULT_DISPLAY_RESOLUTION = 0x72657364;
    public static final int CONTIGUOUS_CODESTREAM = 0x6a703263;
    public static final int INTELLECTUAL_PROPERTY = 0x6A703269;
    public static final int XML = 0x786D6C20;
    public static final int UUID = 0x75756964;
    public static final int UUID_INFO = 0x75696E66;
    public static final int UUID_LIST = 0x75637374;
    public static final int URL = 0x75726C20;

}

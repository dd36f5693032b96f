package com.cytania.reader.gif;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Each image in the Data Stream is composed of an Image Descriptor, an optional Local Color Table, and the
 * image data.  Each image must fit within the boundaries of the Logical Screen, as defined in the
 * Logical Screen Descriptor.
 *
 * field list : separator, left, top, width, height, packed
 *
 * Byte  separator  Image Separator
 *  A single byte with the fixed value 0x2C (","). This designates the beginning of the image descriptor.
 *
 * Short left  Image Left Position
 *  Column number, in pixels, of the left edge of the image, with respect to the left edge of the Logical Screen.
 *  Leftmost column of the Logical Screen is 0.
 *
 * Short top  Image Top Position
 *  Row number, in pixels, of the top edge of the image with respect to the top edge of the Logical Screen.
 *  Top row of the Logical Screen is 0.
 *
 * Short width  Image Width
 *  Width of the image in pixels.
 *
 * Short height  Image Height
 *  Height of the image in pixels.
 *
 * Byte packed  Packed Fields
 *  The fields within the packed byte appear in this order: (local color table flag, interlace flag, sort flag, reserved, local color table size).
 *  - local color table flag : 1 bit, indicates the presence of a Local Color Table immediately following this Image Descriptor.
 *  - interlace flag : 1 bit, indicates if the image is interlaced. An image is interlaced in a four-pass interlace pattern; see Appendix E for details.
 *  - sort flag : 1 bit, indicates whether the Local Color Table is sorted. If the flag is set, the Local Color Table is sorted, in order of decreasing importance.
 *          Typically, the order would be decreasing frequency, with most frequent color first. This assists a decoder with fewer available colors
 *          in choosing the best subset of colors; the decoder may use an initial segment of the table to render the graphic.
 *  - reserved : 2 bits (value 0 must be used)
 *  - size of local color table : 3 bits, if the local color table flag is set to 1,
 *          the value in this field is used to calculate the number of bytes contained in the Local Color Table.
 *          [numberEntries]=2^(value_of_this_field+1
 *
 */
public class ImageDescriptor
{
    int separator;
    int left;
    int top;
    int width;
    int height;

    int packedFlags;

    long offset;

     public static int sentinel = 0;
    public ImageDescriptor(RandomAccessInput input, long offset) throws IOException
    {
        this.offset = offset;
        input.seek(offset);
        /*
        ImageDescriptor Class
        Each image in the Data Stream is composed of an Image Descriptor, an optional Local Color Table, and the
        image data.  Each image must fit within the boundaries of the Logical Screen, as defined in the
        Logical Screen Descriptor.
        */
        separator = input.read();
        left = input.readShort() & 0xffff;
        top = input.readShort() & 0xffff;
        width = input.readShort() & 0xffff;
        height = input.readShort() & 0xffff;
        packedFlags = input.read();
        /*
        Byte  separator  Image Separator
        Short left  Image Left Position
        Column number, in pixels, of the left edge of the image, with respect to the left edge of the Logical Screen.
        Leftmost column of the Logical Screen is 0.

        Short top  Image Top Position
        Row number, in pixels, of the top edge of the image with respect to the top edge of the Logical Screen.
        Top row of the Logical Screen is 0.

        Short width  Image Width
        Width of the image in pixels.

        Short height  Image Height
        Height of the image in pixels.

        Byte packed  Packed Fields
        The fields within the packed byte appear in this order: (local color table flag, interlace flag, sort flag, reserved, local color table size).
        - local color table flag : 1 bit, indicates the presence of a Local Color Table immediately following this Image Descriptor.
        - interlace flag : 1 bit, indicates if the image is interlaced. An image is interlaced in a four-pass interlace pattern; see Appendix E for details.
        - sort flag : 1 bit, indicates whether the Local Color Table is sorted. If the flag is set, the Local Color Table is sorted, in order of decreasing importance.
        Typically, the order would be decreasing frequency, with most frequent color first. This assists a decoder with fewer available colors
        in choosing the best subset of colors; the decoder may use an initial segment of the table to render the graphic.
        - reserved : 2 bits (value 0 must be used)
        - size of local color table : 3 bits, if the local color table flag is set to 1,
        the value in this field is used to calculate the number of bytes contained in the Local Color Table.
        [numberEntries]=2^(value_of_this_field+1

        */
    }

    /**
     * Test whether Local Color Map exists
     * @return boolean
     */
    public boolean useLocalColorMap()
    {
        return (packedFlags & 0x80) != 0;
    }

    /**
     * Test whether image is interlaced
     * @return boolean
     */
    public boolean isInterlaced()
    {
        return (packedFlags & 0x40) != 0;
    }

    public int getBitsPerPixel()
    {
        return (packedFlags & 7) + 1;
    }
    public int getColorMapSize(){
        return (2 << (packedFlags & 7));
    }

}

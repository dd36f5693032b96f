package com.cytania.reader.gif;

import com.cytania.uio.RandomAccessInput;

import java.io.DataInput;
import java.io.IOException;

/**
 * This block is an optional prelude to an Image Descriptor or a Graphic Rendering Block.
 *
 * fields : n, size
 *
 * Byte 	n 		Block Label : Unsigned byte. This field contains the fixed value &Eacute;F9&Eacute;
 *
 * Byte 	size 	Byte Count : Unsigned byte. [ByteCount]=4. This is the block size excluding the Block Label
 * 					and Byte Count, and excluding the zero-length data sub-block that immediately follows.
 * 					This block size will change with subsequent revisions to the GIF specification.
 *
 * By supporting the Graphic Control extension, the GIF Encoder recognizes the need for the Graphic Rendering Block
 * defined in the Graphic Control extension to be variable in size.
 */
public class GraphicColorExtension implements GIFExtensionBlock
{
    public static final int DISPOSAL_UNDEFINED = 0;
    public static final int DISPOSAL_NO_DISPOSE = 1;
    public static final int DISPOSAL_RESTORE_BACKGROUND = 2;
    public static final int DISPOSAL_RESTORE_PREVIOUS = 3;

    /* fields */
    int disposalFlags;
    int packedFlags;
    int delayTime;
    int transparentColorIndex;

    DataInput input;

    long offset;


    /**
     * Constructs a GraphicControlExtension instance
     *
     * @param input GIFFile as DataInput
     * @param offset long
     * @throws IOException if errors occured while reading
     */
    GraphicColorExtension(RandomAccessInput input, long offset) throws IOException
    {
        this.input = input;
        this.offset = offset;
        readFields(input, offset);
    }

    /**
     * Gets field values from DataInput input starting at offset
     *
     * @param input DataInput
     * @param offset long
     * @throws IOException if errors occured while reading
     */
    private void readFields(RandomAccessInput input, long offset) throws IOException
    {
        input.seek(offset);

  /*
    Byte 	n 		Block Label
             This field contains the fixed value &Eacute;F9. Throughout the context of this specification, the value of
             this field is expressed as dollar-sign-followed-by-96, or $F9. Subsequent revisions to the GIF specification
             will fix this field to the value &Eacute;F9.

    Byte 	size 	Byte Count
             This is the block size excluding the Block Label and Byte Count, and excluding the zero-length data
             sub-block that immediately follows. This block size will change with subsequent revisions to the GIF
             specification.

    Byte 	packed 	Packed Fields
             The packed fields have the following internal structure:
             (Reserved, Disposal Method, User Input Flag, Transparent Color Flag)
             3B     ,   3b          ,      1b        ,          1b

             The Disposal Method, User Input Flag, and Transparent Color Flag fields are defined as follows:

             Disposal Method
             Defines the action to be taken with respect to the following values:

             0 -     No disposal specified. The decoder is not required to take any action.

             1 -     Do not dispose. The graphic is to be left in place.

             2 -     Restore to background color. The area used by the graphic must be restored to the background
             color.

             3 -     Restore to previous. The decoder is required to restore the area overwritten by the graphic with
             what was there prior to rendering the graphic.

             4-7 -   To be defined.

             User Input Flag
             If the User Input Flag is set and enough time elapses between displaying this screen and
             the next, a user action may advance to the next screen. The action may be a certain key on the
             keyboard, a button of the mouse, a click of the mouse buttons, etc. If the delay time field in
             this block is non-zero, then the input may occur any time after displaying the screen, and the
             delay time times 1/100th of a second has elapsed. If the delay time is zero the input must
             occur after the screen has been displayed.

             Transparent Color Flag
             Indicates whether a transparency index is given in the Transparent Index field. (This field is the
             least significant bit of the byte.)

    Short 	delayTime 	Delay Time : If not 0, this field specifies the number of hundredths (1/100) of a second to wait
             before continuing with the processing of the Data Stream. The clock starts ticking immediately after the
             graphic is rendered.

    Byte 	transpIndex Transparent Color Index
             The Transparency Index is such that when encountered, the corresponding pixel of the display device is
             not modified and processing goes on to the next pixel. The index is present if and only if the
             Transparency Flag is set to 1.

  */
        disposalFlags = input.read();
        packedFlags = input.read();
        delayTime = input.readShort() & 0xffff;
        transparentColorIndex = input.read();
        int bt = input.read();

        if (bt != 0)
        {
            throw new IOException(errorMessage); // it should be zero !!
        }
    }

    /**
     * Gets disposal method
     *
     * @return int
     */
    public int getDisposalMethod()
    {
        return (packedFlags & 0x1C) >> 2;
    }

    /**
     * Test whether the user input is required
     *
     * @return boolean
     */
    public boolean isUserInputRequired()
    {
        return (packedFlags & 2) != 0;
    }

    /**
     * Test whether the transparent color is used
     *
     * @return boolean
     */
    public boolean useTransparentColor()
    {
        return (packedFlags & 1) != 0;
    }

    /**
     * Gets an extension type of this extension block
     *
     * @return int extension type identifier
     */
    public int getExtensionType()
    {
        return 249;
    }

    /**
     * Gets delay time
     *
     * @return int delay time in hundredths of a second
     */
    public int getDelayTime()
    {
        return delayTime;
    }

    /**
     * Gets transparent color index
     *
     * @return int transparent color index
     */
    public int getTransparentColorIndex()
    {
        return transparentColorIndex;
    }

    private static String errorMessage = "".intern();
}

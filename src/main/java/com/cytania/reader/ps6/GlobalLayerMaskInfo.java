package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 *
 * <pre>
 * 4 byte :     Length of the section (not including the length field) to follow.
 * 2 byte :     Overlay color space
 *              0 = RGB
 *              1 = HSB;
 *              2 = CMYK;
 *              7 = LAB;
 *              8 = grayscale
 *              10 = Color value is stored in red component (two bytes), green component(two bytes)
 *                   blue component(two bytes)
 * 4 x 2 byte : Four color components.
 * 1 byte   : Opacity
 * 1 byte   : Kind 0 = color selected values between guide
 *            1 = color protected values between guide
 *            128 = use value stored per layer instead
 * </pre>
 * The rest of the section is skipped.
 *
 */
public class GlobalLayerMaskInfo
{
    int length;
    long dataOffset;
    int overlayColorSpace;
    short[] colorComponents = new short[4];
    int opacity;
    int kind;

	GlobalLayerMaskInfo()
	{

	}

	public GlobalLayerMaskInfo(RandomAccessInput in) throws IOException
	{
        length = in.readInt();
        dataOffset = in.getFilePointer();
        overlayColorSpace = in.readUnsignedShort();
        for (int i = 0; i < colorComponents.length; i++)
        {
            colorComponents[i] = in.readShort();
        }
        opacity = in.readUnsignedByte();
        kind = in.readUnsignedByte();

        in.seek(dataOffset + length);
    }

    public int getLength()
    {
        return length;
    }

    public int getOverlayColorSpace()
    {
        return overlayColorSpace;
    }

    public short[] getColorComponents()
    {
        return colorComponents;
    }

    public int getOpacity()
    {
        return opacity;
    }

    public int getKind()
    {
        return kind;
    }
}

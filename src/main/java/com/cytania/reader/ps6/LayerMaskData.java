/*
 * Reads and writes a length-prefixed layer mask record whose length selects one of three layouts.
 * Zero means no fields. A length up to 20 means a rectangle, a default color, flags and a trailing
 * short. A larger length adds a second flags byte, a background byte and a second rectangle in
 * place of the short. write follows the same branches as the constructor, so the record keeps its
 * size when setters change only field values. writeBack rewrites the record in place at
 * startOffset when the source stream is writable.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class LayerMaskData
{
    /**
     * Position of the length int itself, so writeBack overwrites the record from its length
     * onward.
     */
    long startOffset;

    DataInput source;
    int length;
    int top;
    int left;
    int bottom;
    int right;
    int defaultColor;
    int flags;

    /**
     * Read and written only in the 20-byte layout, since the 36-byte layout has no such short.
     */
    int extraShort;
    int realFlags;
    int realUserMaskBackground;

    int top2;
    int left2;
    int bottom2;
    int right2;


    public LayerMaskData(RandomAccessInput reader) throws IOException
    {
        this.source = reader;
        startOffset = reader.getFilePointer();
        length = reader.readInt();
        if(length > 0) {
            top = reader.readInt();
            left = reader.readInt();
            bottom = reader.readInt();
            right = reader.readInt();
            defaultColor = reader.readUnsignedByte();
            flags = reader.readUnsignedByte();
            // Both layouts share the 18 bytes read so far, and 2 single bytes plus 4 ints add 18
            // more for 36.
            if(length > 20) {
                realFlags = reader.readUnsignedByte();
                realUserMaskBackground = reader.readUnsignedByte();
                top2 = reader.readInt();
                left2 = reader.readInt();
                bottom2 = reader.readInt();
                right2 = reader.readInt();
                return;
            }
            // The 18 bytes read above plus this short make the 20-byte layout.
            extraShort = reader.readUnsignedShort();
        }
    }

    /**
     * Writes exactly the bytes the constructor consumed for the same length, with single bytes
     * going through write(int), which keeps only the low 8 bits.
     */
    public void write(DataOutput out) throws IOException
    {
    	out.writeInt(length);
    	if(length > 0) {
    		out.writeInt(top);
    		out.writeInt(left);
    		out.writeInt(bottom);
    		out.writeInt(right);
			out.write(defaultColor);
			out.write(flags);
    	if(length > 20) {
			out.write(realFlags);
			out.write(realUserMaskBackground);
			out.writeInt(top2);
			out.writeInt(left2);
			out.writeInt(bottom2);
			out.writeInt(right2);
            return;
   		}
    	out.writeShort(extraShort);
        }
    }

    /**
     * Writes back the new data to underlying stream
     * @return true, when it has been written back, false otherwise
     * @throws IOException
     */
    public boolean writeBack() throws IOException
    {
        // Returns false without writing when the source cannot be written, so the stream is left
        // untouched.
        if(source instanceof RandomAccessIO)
        {
	        RandomAccessIO reader = (RandomAccessIO) source;
    	    reader.seek(startOffset);
        	write (reader);
            return true;
        }
        return false;
    }

    public int getLength()
    {
        return length;
    }

    public int getTop()
    {
        return top;
    }

    public int getLeft()
    {
        return left;
    }

    public int getBottom()
    {
        return bottom;
    }

    public int getRight()
    {
        return right;
    }

    public int getDefaultColor()
    {
        return defaultColor;
    }

    public int getFlags()
    {
        return flags;
    }

    public int getRealFlags()
    {
        return realFlags;
    }

    public int getRealUserMaskBackground()
    {
        return realUserMaskBackground;
    }

    public int getTop2()
    {
        return top2;
    }

    public int getLeft2()
    {
        return left2;
    }

    public int getBottom2()
    {
        return bottom2;
    }

    public int getRight2()
    {
        return right2;
    }

    /**
     * Only 0, 20 and 36 are accepted, the sizes of the layouts write can produce; any other value
     * throws IllegalArgumentException and keeps the current length.
     */
    public void setLength(int length)
    {
        switch (length)
        {
            case 0:
            case 20:
            case 36:
                this.length = length;
                return;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void setTop(int top)
    {
        this.top = top;
    }

    public void setLeft(int left)
    {
        this.left = left;
    }

    public void setBottom(int bottom)
    {
        this.bottom = bottom;
    }

    public void setRight(int right)
    {
        this.right = right;
    }

    public void setDefaultColor(int defaultColor)
    {
        this.defaultColor = defaultColor;
    }

    public void setFlags(int flags)
    {
        this.flags = flags;
    }

    public void setRealFlags(int realFlags)
    {
        this.realFlags = realFlags;
    }

    public void setRealUserMaskBackground(int realUserMaskBackground)
    {
        this.realUserMaskBackground = realUserMaskBackground;
    }

    public void setTop2(int top2)
    {
        this.top2 = top2;
    }

    public void setLeft2(int left2)
    {
        this.left2 = left2;
    }

    public void setBottom2(int bottom2)
    {
        this.bottom2 = bottom2;
    }

    public void setRight2(int right2)
    {
        this.right2 = right2;
    }
}

/*
 * Reads a GIF comment extension (type 254) when it is built. It seeks to the offset, gathers
 * length-prefixed sub-blocks until a zero length byte, and joins them into one string. Each byte
 * becomes the char with the same unsigned value, so the text is read as ISO-8859-1.
 */
package com.cytania.reader.gif;

import com.cytania.uio.RandomAccessInput;
import com.cytania.util.Vector;

import java.io.DataInput;
import java.io.IOException;

public class CommentExtension implements GIFExtensionBlock
{
    DataInput input;
    long offset;

    String comment;

    public CommentExtension(RandomAccessInput input, long offset) throws IOException
    {
        this.input = input;
        this.offset = offset;
        skipData(input);
    }

    public String getComment()
    {
        return comment;
    }

    public int getExtensionType()
    {
        return 254;
    }

    protected void skipData(RandomAccessInput in) throws IOException
    {
        int len = 0;
        Vector v = new Vector();
        in.seek(offset);
        do
        {
            int n = in.read();
            if (n > 0)
            {
                byte[] buff = new byte[n];
                // len sums every sub-block size, so the StringBuffer below starts at the full
                // comment length and does not have to grow.
                len += n;
                in.readFully(buff);
                v.add(buff);
            }
            else
            {
                break;
            }
        }
        while (true);
        StringBuffer sb = new StringBuffer(len);
        for (int i = 0; i < v.size(); i++)
        {
            byte[] bb = (byte[]) v.elementAt(i);
            char[] cc = new char[bb.length];
            for (int j = 0; j < cc.length; j++)
            {
                // Masking stops bytes 0x80 to 0xFF from sign-extending. Byte -23 becomes char 233,
                // not 0xFFE9.
                cc[j] = (char) (0xff & bb[j]);
            }
            sb.append(cc);
        }
        comment = sb.toString();
    }
}

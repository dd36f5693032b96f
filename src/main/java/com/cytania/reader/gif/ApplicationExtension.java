/*
 * Parses a GIF application extension (type 255) as soon as it is built. It seeks to the given
 * offset and reads the block size byte, the eight-byte application identifier and a three-byte
 * authentication code. It then stores each following length-prefixed data sub-block until a zero
 * length byte, and callers read those sub-blocks by index.
 */
package com.cytania.reader.gif;

import com.cytania.uio.RandomAccessInput;
import com.cytania.util.Vector;

import java.io.DataInput;
import java.io.IOException;

public class ApplicationExtension implements GIFExtensionBlock
{
    DataInput input;
    long offset;

    int blockSize;
    byte[] applicationId = new byte[8];
    int authCode;

    Vector dataBlocks = new Vector();

    public ApplicationExtension(RandomAccessInput input, long offset) throws IOException
    {
        this.input = input;
        this.offset = offset;
        skipData(input);
    }

    public int getExtensionType()
    {
        return 255;
    }

    protected void skipData(RandomAccessInput in) throws IOException
    {
        in.seek(offset);
        blockSize = in.read();
        in.readFully(applicationId);
        // Assembles the three bytes lowest first. For example, bytes 0x01, 0x02, 0x03 give
        // 0x030201.
        authCode = (in.read() & 0xff) | ((in.read() & 0xff) << 8) | ((in.read() & 0xff) << 16);
        do
        {
            // Each sub-block begins with its length byte. Any value of zero or less ends the list.
            int n = in.read();
            if (n > 0)
            {
                byte[] buff = new byte[n];
                in.readFully(buff);
                dataBlocks.add(buff);
            }
            else
            {
                break;
            }
        }
        while (true);
    }

    public int getDataBlockCount()
    {
        return dataBlocks.size();
    }

    public byte[] getDataBlock(int index)
    {
        return (byte[]) dataBlocks.elementAt(index);
    }
}

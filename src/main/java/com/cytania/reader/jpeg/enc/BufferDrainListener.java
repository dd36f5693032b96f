/*
 * Copies bytes out of a scan buffer into a random-access output each time the buffer's event
 * fires, using one caller-supplied array for every transfer.
 */
package com.cytania.reader.jpeg.enc;

import com.cytania.java.ActionEvent;
import com.cytania.java.ActionListener;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.io.IOException;

final class BufferDrainListener extends ActionListener
{
    private final RandomAccessOutput output;
    private final byte[] buf;


    public void actionPerformed(ActionEvent e)
    {
        ByteArrayOutputStreamExt scanOut = (ByteArrayOutputStreamExt) e.source.getSource();
        // drain returns how many bytes it put in buf, and only that many are written; JpegWriter
        // sizes both this array and the buffer at 4000.
        int len = scanOut.drain(buf);
        try
        {
            output.write(buf, 0, len);
        }
        catch (IOException ioe)
        {
            // the drained bytes are lost: the encoding stops
            throw new RuntimeException(ioe);
        }
    }

    BufferDrainListener(RandomAccessOutput output, byte[] buf)
    {
        this.output = output;
        this.buf = buf;
    }
}

/*
 * Reads and writes a palette stored as three planar byte runs: all red, then all green, then all
 * blue, each holding length / 3 entries. Either constructor fills channels and also data, which
 * holds the palette as opaque ARGB ints. write emits the length and then the planes in the same
 * order they are read.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessInput;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 *
 * <pre>
 * typedef struct _ColorModeData {
 *     uint32 length;
 *     char *colorData;
 * } ColorModeData;
 * </pre>
 * Contains color table for Indexed and Duotone images. Since the color data is not comprehended by the software, the structure called
 * for by this specification is a string of bytes.
 *
 */
public class ColorModeData
{
	long startOffset;
	int length;
	byte[][] channels;
	int[] data;

    public ColorModeData(RandomAccessInput in) throws IOException
    {
        startOffset = in.getFilePointer();
        length = in.readInt();
        if (length < 0)
        {
            throw new IOException("Invalid color mode data length: " + length);
        }
        channels = new byte[3][];
        for (int i = 0; i < channels.length; i++)
        {
            // Each plane gets length / 3 bytes, so a length of 768 yields 256 entries per channel.
            channels[i] = readBytes(in, length / 3);
        }
        data = new int[length / 3];
        byte[] r = channels[0];
        byte[] g = channels[1];
        byte[] b = channels[2];
        for (int i = 0; i < data.length; i++)
        {
            // Alpha is forced to 0xff. Masking with 0xff stops sign extension of the Java bytes,
            // so a red byte of -1 becomes 255 instead of filling the upper bits with ones.
            data[i] = 0xff000000 | //
                    ((r[i] & 0xff) << 16) | //
                    ((g[i] & 0xff) << 8) | //
                    ((b[i] & 0xff));
        }
    }

	private static byte[] readBytes(RandomAccessInput in, int count) throws IOException
	{
		// Reads in chunks of at most 8192 bytes, so memory grows with the bytes actually read
		// instead of being allocated from the declared count up front.
		ByteArrayOutputStream bout = new ByteArrayOutputStream(Math.min(count, 8192));
		int remaining = count;
		while (remaining > 0)
		{
			byte[] chunk = new byte[Math.min(remaining, 8192)];
			in.readFully(chunk);
			bout.write(chunk, 0, chunk.length);
			remaining -= chunk.length;
		}
		return bout.toByteArray();
	}

	public ColorModeData(byte[] r, byte[] g, byte[] b)
	{
		// The arrays are held as given, not copied, and g and b are read using r's length.
		length = 3 * r.length;
		channels = new byte[][] { r, g, b };
		data = new int[r.length];
		for (int i = 0; i < data.length; i++)
		{
			data[i] = 0xff000000 | //
					((r[i] & 0xff) << 16) | //
					((g[i] & 0xff) << 8) | //
					((b[i] & 0xff));
		}
	}

	public void write(OutputStream out) throws IOException
	{
		DataOutputStream dout = new DataOutputStream(out);
		// The length goes out as a big-endian int, and the planes are then written straight to
		// out.
		dout.writeInt(length);
		dout.flush();
		for (int i = 0; i < channels.length; i++)
		{
			out.write(channels[i]);
		}
	}
}

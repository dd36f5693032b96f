package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Sys;
import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class represents an Image-Resource-Block.<br>
 * Structure is:<br>
 * byte   0.. 3  : ascii-string 8BIM <br>
 * short  4.. 5  : unsigned short for the resource id<br>
 * bytes  6..n   : name as pascal string, padded to an even length<br>
 * int    0.. 3  : unsigned int for length of data<br>
 * bytes 0..(length-1) : data <br>
 * in case data has a odd length, there is a 0-byte added at the end <p>
 */

public class ImageResourceBlock {

    protected final static int HEADER_LENGTH=6;
    protected final static int SIZE_LENGTH=4;

    protected static final int TYPE_0 = 0;
    protected static final int TYPE_1 = 1;
    protected static final int TYPE_2 = 2;
    protected static final int TYPE_3 = 3;

    protected static final int IDENT_0 = '\004';
    protected static final int IDENT_1 = '\005';

	protected static final int NAME_0 = 6;

    protected int nameLength;
    protected byte[] header;
    protected byte[] nameBytes;
    protected byte[] size;
    protected byte[] data;

    long dataOffset;
    long startOffset;

    int blockId;
    String name;

    RandomAccessInput input;

    protected ImageResourceBlock(int id, byte[] data, String name)
    {
        header = new byte[HEADER_LENGTH];
        header[0] = '8';
        header[1] = 'B';
        header[2] = 'I';
        header[3] = 'M';
        header[4] = (byte) ((id >> 8) & 0xFF);
        header[5] = (byte) (id & 0xFF);

        blockId = id;

        if (name == null || name.length() == 0)
        {
            nameLength = 0;
            // 2 because there should be always an even number of bytes
            nameBytes = new byte[2];
            nameBytes[0] = 0;
            nameBytes[1] = 0;
        } else {
            byte[] tmp = name.getBytes();
            nameLength = tmp.length;
            if ((nameLength & 1) == 0) nameLength++;

            nameBytes = new byte[nameLength + 1];
            nameBytes[0] = (byte) (nameLength & 0xFF);
            for (int i = 0; i < tmp.length; i++) {
                nameBytes[i + 1] = tmp[i];
			}
        }

        // data length, big endian
        size = new byte[SIZE_LENGTH];
        for (int i = 0; i < size.length; i++) {
        	int s = 8 * (size.length - i - 1);
			size[i] = (byte) ((data.length >> s) & 0xFF);
		}

        this.data = data;
        this.name = name;
    }

    public ImageResourceBlock(RandomAccessInput reader) throws IOException
    {
        this.input = reader;
        startOffset = reader.getFilePointer();

        header = new byte[HEADER_LENGTH];
        reader.readFully(header);

        if (!is8BIM()) {
            // the marker may be preceded by up to 4 stray bytes,
            // shift through them looking for 8BIM
            int unknown = -1;
            for (int i = 0; i < 4; i++) {
                shiftHeader();
                if (is8BIM()) {
                    unknown = i;
                    break;
                }
            }
            if (unknown >= 0) {
                startOffset += (unknown + 1);
            } else {
                reader.seek(startOffset);
                throw new IOException("");
            }
        }

        nameLength = reader.read();
        if (nameLength == 0) {
            nameBytes = new byte[2];

            reader.read(); //this one is the null-byte for the name
            nameLength = 2;
        } else {
	        if ((nameLength & 1) == 0)
	            nameLength++;

            nameBytes = new byte[nameLength + 1];
            nameBytes[0] = (byte) (nameLength & 0xFF);
    	    reader.readFully(nameBytes, 1, nameBytes.length - 1);
        }

        size = new byte[SIZE_LENGTH];
        reader.read(size, 0, SIZE_LENGTH);

        int length = (unsignedByte(size, 0) << 24)
            + (unsignedByte(size, 1) << 16)
            + (unsignedByte(size, 2) << 8)
            + unsignedByte(size, 3);

        if (length < 0 || length > reader.length() - reader.getFilePointer()) {
            throw new IOException("");
        }

        data = new byte[length];
        dataOffset = reader.getFilePointer();

        reader.readFully(data);

        if ((length % 2) != 0)
        {
            reader.read();
        }
        blockId = readId();
        name = decodeName();
    }

    void shiftHeader() throws IOException
    {
        for (int i = 0; i < header.length-1; i++) {
			header[i] = header[i+1];
		}
        header[5] = (byte) input.read();
    }

    public IRBMeta getMeta()
    {
        return IRBMeta.getIrbMeta(getID());
    }

    public boolean is8BIM()
    {
        //get 8BIM as int
        int id = readIntBE(header, 0);

        //8BIM 0x38 0x42 0x49 0x4D
        // 56  66  73  77
        // 0x3842494D = 943868237 = 8BIM
        if (id == 0x3842494D) return true;
        else return false;
    }

    public int getNameLength()
    {
        return nameBytes.length;
    }

    public String getName()
    {
        return name;
    }

    private String decodeName()
    {
        return new String(nameBytes, 1, nameBytes.length-1);
    }

    public int getID()
    {
        return blockId;
    }

    private int readId()
    {
        int t1 = unsignedByte(header, 4);
        t1 = t1 << 8;

        long t2 = unsignedByte(header, 5);

        long id = t1 + t2;

        return (int) id;
    }

    /**
     * unsigned int
     * @return the size of the data-block
     */
    public int getDataSize()
    {
        return data.length;
    }

    /**
     * @return data for this block
     */
    public byte[] getData()
    {
        return data;
    }

    /**
     * Write data back to underlying stream.
     *
     * @throws IOException
     */
    public void writeData() throws IOException
    {
        if(input instanceof RandomAccessIO) {
            RandomAccessIO raio = (RandomAccessIO) input;
	        raio.seek(dataOffset);
	        raio.write(data);
	        raio.flush();
        } else {
            throw new IOException("");
        }
    }

    private static int unsignedByte(byte[] data, int index)
    {
        return data[index] & 0xFF;
    }


    private static int readIntBE(byte[] data, int off)
    {
        return ((data[off] & 0xFF) << 24)
			+ ((data[off+1] & 0xFF) << 16)
			+ ((data[off+2] & 0xFF) << 8)
			+ (data[off+3] & 0xFF);

    }

    public int getLength()
    {
        int length = header.length + nameBytes.length + size.length + data.length;
        if((data.length % 2) != 0) length++;
        return length;
    }

    public byte[] getIrb(byte[] block, int offset) {
	    System.arraycopy(header, 0, block, offset, header.length);
	    System.arraycopy(nameBytes, 0, block, offset + header.length, nameBytes.length);
        System.arraycopy(size, 0, block, offset + header.length + nameBytes.length, size.length);
        System.arraycopy(data, 0, block, offset + header.length + nameBytes.length + size.length, data.length);
	    if((data.length % 2) != 0) block[offset + getLength() - 1] = 0;
        return block;
    }

    public byte[] getIrb() {
        return getIrb(new byte[getLength()], 0);
    }

    public void writeIrb(OutputStream out) throws IOException
    {
	    out.write(header);
	    out.write(nameBytes);
	    out.write(size);
	    out.write(data);
	    if((data.length % 2) != 0)
	    {
			out.write(0);
	    }
	}

    protected static void debug(byte[] nameBytes)
    {
        for (int i = 0; i < nameBytes.length-1; i++) {
        	IOutils.printHexByte(nameBytes[i]);
			IOutils.printHexByte(nameBytes[++i]);
			Sys.out.print(" ");
        }
        Sys.out.println();
    }

    public void debug()
    {
        IRBMeta irbMeta = getMeta();
        System.out.println(readId());
        Sys.out.println(irbMeta.getShortDescription());
        debug(header);
        debug(nameBytes);
        debug(size);
        debug(data);
        Sys.out.println();
    }

    public String toString()
    {
        return ""+getID()+" "+getMeta().getShortDescription()+" "+new String(data, 0, Math.min(data.length, 50)).replace('\u0000', ' ');
    }
}

/*
 * Holds the image-resource section as a list of ImageResourceBlock objects. Reading takes a 4-byte
 * section length and hands the bytes after it to PSDutils.readIRBs. write emits a fresh length
 * computed from the blocks, then each block in list order. addIRB keeps the list sorted by
 * ascending id, so written output follows that order.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessInput;
import com.cytania.util.Vector;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageResources {
    long sectionOffset;
    int sectionLength;

    Vector blocks = new Vector();

    public ImageResources(RandomAccessInput reader) throws IOException
    {
        sectionOffset = reader.getFilePointer();
        sectionLength = reader.readInt();

        // Blocks start right after the length int, and the seek after this call puts the reader at
        // the section end whatever readIRBs consumed.
        blocks = PSDutils.readIRBs(reader, sectionOffset + 4, sectionLength, blocks);
        reader.seek(sectionOffset + 4 + sectionLength);
    }

    public ImageResourceBlock getIRB(int i)
    {
        return (ImageResourceBlock) blocks.elementAt(i);
    }

    public int getIRBCount()
    {
       return blocks.size();
    }

	public ImageResources(Vector v) {
	    blocks = new Vector();
	    for(int i = 0; i < v.size();i++) {
	    	blocks.add(v.elementAt(i));
	    }
	}

	/**
	 * Sums the blocks' padded sizes and leaves out the 4-byte length field that write puts in
	 * front.
	 */
	public int length()
    {
        int length = 0;
        for(int i = 0; i < blocks.size();i++) {
        	ImageResourceBlock irb = (ImageResourceBlock) blocks.elementAt(i);
        	length += irb.getLength();
        }
        return length;
	}

	public void removeIRB(int index)
	{
	    blocks.remove(index);
	}
	public void removeIRB(ImageResourceBlock o)
	{
	    blocks.remove(o);
	}

	public void addIRB(ImageResourceBlock o)
	{
		int id = o.getID();
		int len = blocks.size();
        // find the position where to insert this irb.
        // blocks must be ordered.
        for(int i = 0; i < len;i++) {
        	// The new block goes in before the first block with a larger id, so a duplicate id
        	// lands after the existing equal ones: adding 1005 to 1000, 1005, 1010 places it
        	// before 1010.
        	if(((ImageResourceBlock)blocks.elementAt(i)).getID() > id) {
        	   	blocks.insert(o, i);
        		return;
        	}
        }
	    blocks.add(o);
	}

    public void write(OutputStream out) throws IOException
	{
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(baos);
	    dos.writeInt(length());
	    dos.close();
	    out.write(baos.toByteArray());
	    for(int i = 0; i < blocks.size();i++) {
	    	ImageResourceBlock irb = (ImageResourceBlock) blocks.elementAt(i);
	    	irb.writeIrb(out);
	    }
	}
}

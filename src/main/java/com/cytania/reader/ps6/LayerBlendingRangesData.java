/*
 * Parses a length-prefixed run of big-endian ints: a composite gray source/destination pair
 * followed by one source/destination pair per channel. The constructor copies the whole run into
 * rawData and parses it from an in-memory reader, so reset can restore the read values after
 * setters changed them. write emits the length followed by the current values. writeBack does the
 * same at startOffset, the position of the length int, when the source stream is writable.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;
import com.cytania.uio.UIOStreamBuilder;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class LayerBlendingRangesData
{
    long startOffset;
    /**
     * The stream the block was read from, which writeBack needs, while reader below only sees the
     * copied bytes.
     */
    DataInput source;
    RandomAccessInput reader;

    int dataLength;
    int compositeGrayBlendSource;
    int compositeGrayBlendDestination;
    int[] channelRanges;
    int channelCount;

    private byte[] rawData;

    public LayerBlendingRangesData(RandomAccessInput reader) throws IOException
    {
        this.source = reader;
        startOffset = reader.getFilePointer();
        this.dataLength = reader.readInt();
        // Rejects a negative length, or one longer than the bytes left, before the buffer is
        // allocated.
        if (dataLength < 0 || dataLength > reader.length() - reader.getFilePointer()) {
            throw new IOException("");
        }
        rawData = new byte[dataLength];
        reader.readFully(rawData);
        this.reader = new UIOStreamBuilder(rawData).create();
        // a layer may store no blending ranges at all
        if (dataLength > 0) readData();
    }

    void readData() throws IOException
    {
        reader.seek(0);
        compositeGrayBlendSource = reader.readInt();
        compositeGrayBlendDestination = reader.readInt();
        // Counts the ints after the two composite values and halves them into pairs: dataLength 40
        // gives 10 ints, 8 after the composites, so 4 channels and 8 entries in channelRanges.
        channelCount = ((dataLength / 4) - 2) / 2;

        channelRanges = new int[channelCount * 2];
        ReadUtil.readFully(reader, channelRanges);
    }

    /**
     * Reset values from the originally read data.
     *
     * @throws IOException
     */
    public void reset() throws IOException
    {
        readData();
    }

    public int getCompositeGrayBlendSource()
    {
        return compositeGrayBlendSource;
    }

    public int getCompositeGrayBlendDestination()
    {
        return compositeGrayBlendDestination;
    }

    public void setCompositeGrayBlendSource(int compositeGrayBlendSource)
    {
        this.compositeGrayBlendSource = compositeGrayBlendSource;
    }

    public void setCompositeGrayBlendDestination(int compositeGrayBlendDestination)
    {
        this.compositeGrayBlendDestination = compositeGrayBlendDestination;
    }

    /**
     * Channel pairs are interleaved, with the source at 2*index and the destination at 2*index+1.
     */
    public int getChannelSource(int index)
    {
        return channelRanges[2 * index];
    }

    public void setChannelSource(int index, int value)
    {
        channelRanges[2 * index] = value;
    }

    public int getChannelDestination(int index)
    {
        return channelRanges[2 * index + 1];
    }

    public void setChannelDestination(int index, int value)
    {
        channelRanges[2 * index + 1] = value;
    }

    public int getChannelCount()
    {
        return channelCount;
    }

    public int getLength()
    {
        return dataLength;
    }

    public void write(DataOutput out) throws IOException
    {
        out.writeInt(dataLength);
        // A zero-length block writes just its length, which matches the constructor reading
        // nothing more in that case.
        if (dataLength == 0) return;
        out.writeInt(compositeGrayBlendSource);
        out.writeInt(compositeGrayBlendDestination);
        for(int i = 0; i < channelRanges.length; i++) {
        	out.writeInt(channelRanges[i]);
        }
    }

    /**
     * Writes back the new data to underlying stream
     * @return true, when it has been written back, false otherwise
     * @throws IOException
     */
    public boolean writeBack() throws IOException
    {
        if(source instanceof RandomAccessIO)
        {
	        RandomAccessIO reader = (RandomAccessIO) source;
    	    reader.seek(startOffset);
        	write((DataOutput) reader);
            return true;
        }
        return false;
    }
}

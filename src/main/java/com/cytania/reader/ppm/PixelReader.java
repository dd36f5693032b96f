package com.cytania.reader.ppm;

import java.io.DataInput;
import java.io.IOException;

public interface PixelReader {

    /**
     * Reads a row of pixels from input and writes them into <code>pixels</code> array in RGB 32 bit format.
     *
     * @param pixels pixels in RGB 32 bit format
     * @param in DataInput to read data
     * @throws IOException if errors occur
     */
    void readRow(int[] pixels, DataInput in) throws IOException;

    /**
     * Reads row of channel values to given byte array.
     *
     * @param channels byte array to store channel values
     * @param channel number of values to read
     * @param in DataInput to read data
     * @throws IOException if errors occur
     */
    void readRow(byte[] channels, int channel, DataInput in) throws IOException;

    /**
     * Reads desired channels values to given int array.
     *
     * @param channels int array to store channel values
     * @param channelFlags set channels to read by set flags
     * @param in DataInput to read data
     * @throws IOException if errors occur
     */
    void readRow(int[] channels, int channelFlags, DataInput in) throws IOException;
}

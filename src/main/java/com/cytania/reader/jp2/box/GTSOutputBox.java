/*
 * Wraps an output ICC profile as opaque bytes. The whole box content is the profile, so the
 * profile length equals the data length both when creating and when reading. writeBox emits the
 * header followed by the unchanged bytes.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/** Graphics technology standard output box */
public class GTSOutputBox extends Box {

  byte[] outputICCProfile;

  public GTSOutputBox(byte[] outputICCProfile) {
    super(outputICCProfile.length, Signature.GRAPHICS_TECHNOLOGY_STANDARD_OUTPUT);
    this.outputICCProfile = outputICCProfile;
  }

  public GTSOutputBox(RandomAccessInput rai) throws IOException {
    super(rai);
  }

  public GTSOutputBox(RandomAccessInput rai, long pos) throws IOException {
    super(rai, pos);
  }


  public GTSOutputBox(long boxLength, long xlBoxLength, byte[] boxData, RandomAccessInput rai) throws IOException {
    super(boxLength, xlBoxLength, boxData, rai);
  }


  protected void readData() throws IOException {
    // No fields are parsed here; every data byte reported by getDataLength goes into the profile
    // array.
    outputICCProfile = new byte[(int) getDataLength()];
    rai.readFully(outputICCProfile);
  }

  @Override
  public void writeBox(DataOutput out) throws IOException {
    super.writeHeader(out);
    out.write(outputICCProfile);
  }

  protected void checkSignature() throws IOException {
    assertEquals(Signature.GRAPHICS_TECHNOLOGY_STANDARD_OUTPUT);
  }

  public byte[] getOutputICC_Profile() {
    return outputICCProfile;
  }
}

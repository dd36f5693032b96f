/*
 * Parses the payload of image resource 1005 into horizontal and vertical resolution values and
 * their unit codes, and exposes each through a getter. The INCH to COLUMNS constants name the
 * codes 1 to 5.
 */
package com.cytania.reader.ps6;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class ResolutionInfo {

    public final static int INCH = 1;
    public final static int CENTIMETER = 2;
    public final static int POINTS = 3;
    public final static int PICAS = 4;
    public final static int COLUMNS = 5;

    int horizontalResolution;
    short horizontalResolutionUnit;
    short widthUnit;
    int verticalResolution;
    short verticalResolutionUnit;
    short heightUnit;

    /**
     * Rejects any other resource ID with IllegalArgumentException. The payload must hold 16 bytes,
     * read big-endian as int, short, short, int, short, short, or DataInputStream throws
     * EOFException.
     */
    ResolutionInfo(ImageResourceBlock irb) throws IOException {
        // resolution info resource
        if (irb.getID() != 1005) {
            throw new IllegalArgumentException();
        }
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(irb.getData()));
        horizontalResolution = dis.readInt();
        this.horizontalResolutionUnit = dis.readShort();
        this.widthUnit = dis.readShort();
        verticalResolution = dis.readInt();
        verticalResolutionUnit = dis.readShort();
        heightUnit = dis.readShort();
    }

    public int getHorizontalResolution() {
        return horizontalResolution;
    }

    /**
     * The short fields widen to int here and keep the sign of negative values.
     */
    public int getHorizontalResolutionUnit() {
        return horizontalResolutionUnit;
    }

    public int getWidthUnit() {
        return widthUnit;
    }

    public int getVerticalResolution() {
        return verticalResolution;
    }

    public int getVerticalResolutionUnit() {
        return verticalResolutionUnit;
    }

    public int getHeightUnit() {
        return heightUnit;
    }
}

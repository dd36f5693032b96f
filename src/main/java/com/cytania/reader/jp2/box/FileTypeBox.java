/*
 * Represents the file type box: a 4-byte major brand, a 4-byte minor version and a list of 4-byte
 * compatibility codes. Boxes built here always use the JP2 brand, and by default the JP2 code is
 * the only list entry. When reading, either the JP2 or the MJP2 brand is accepted and any other
 * brand throws IOException. writeBox emits the header and then the fields in the order readData
 * expects.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;

import java.io.DataOutput;
import java.io.IOException;

/**
 * File type box: major brand, minor version and compatibility list.
 */
public class FileTypeBox extends Box {

    int majorBrand;
    int minorVersion;
    int[] compatibilityList;
    /**
     * Message for the IOException that readData throws on an unaccepted brand; the static
     * initializer below sets it once.
     */
    private static String errorMessage;

    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        errorMessage = new String(chars).intern();
    }

    public FileTypeBox() {
        this(0);
    }

    public FileTypeBox(int minorVersion) {
        this(minorVersion, new int[]{Signature.JP2_COMPATIBILITY.getType()});
    }

    public FileTypeBox(int minorVersion, int[] compatibilityList) {
        // The data length is 4 for the brand, 4 for the minor version and 4 per list entry, so one
        // entry gives 12.
        super(8 + compatibilityList.length * 4, Signature.FILE_TYPE);
        majorBrand = Signature.JP2_COMPATIBILITY.getType();
        this.minorVersion = minorVersion;
        this.compatibilityList = compatibilityList;
    }

    public FileTypeBox(RandomAccessInput rai) throws IOException {
        super(rai);
    }

    public FileTypeBox(RandomAccessInput rai, long pos) throws IOException {
        super(rai, pos);
    }

    FileTypeBox(long boxLength, long xlBoxLength, byte[] boxData, RandomAccessInput rai) throws IOException {
        super(boxLength, xlBoxLength, boxData, rai);
    }

    protected void checkSignature() throws IOException {
        assertEquals(Signature.FILE_TYPE);
    }

    protected void readData() throws IOException {
        majorBrand = rai.readInt();
        if (majorBrand != Signature.JP2_COMPATIBILITY.getType()
                && majorBrand != Signature.MJP2_COMPATIBILITY.getType()) {
            throw new IOException(errorMessage);
        }
        minorVersion = rai.readInt();
        // Subtracting 16 removes the 8-byte header plus the brand and minor version, so a 28-byte
        // box yields (28-16)/4 = 3 entries.
        compatibilityList = new int[(int) ((getLength() - 16) / 4)];
        ReadUtil.readFully(rai, compatibilityList);
    }

    public void writeBox(DataOutput out) throws IOException {
        super.writeHeader(out);
        out.writeInt(majorBrand);
        out.writeInt(minorVersion);
        for (int i = 0; i < compatibilityList.length; ++i)
            out.writeInt(compatibilityList[i]);
    }
}

package com.cytania.reader.xmp;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;
import com.adobe.xmp.options.PropertyOptions;
import com.adobe.xmp.options.SerializeOptions;
import com.cytania.reader.eps.EPSReader;
import com.cytania.reader.iptc.IPTCEntry;
import com.cytania.reader.iptc.IPTCEntryCollection;
import com.cytania.reader.iptc.IPTCParser;
import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.ps6.PSDReader;
import com.cytania.reader.ps6.PSDutils;
import com.cytania.reader.tiff.IFDEntry;
import com.cytania.reader.tiff.IFDEntryMeta;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.uio.Transformer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Helper class for XMP meta data
 * <p/>
 */
public class XMP {

    static public void addIPTCtoXMP(IPTCEntryCollection iceol, XMPMeta meta) throws XMPException {
        int[] recs = iceol.getRecordNumbers();
        for (int i = 0; i < recs.length; i++) {
            Enumeration entries = iceol.entries(recs[i]);
            while (entries.hasMoreElements()) {
                IPTCEntry iptcEntry = (IPTCEntry) entries.nextElement();
                setEntryProperty(iptcEntry, meta);
            }

        }

    }

    private static void setEntryProperty(IPTCEntry iptcEntry,
                                         XMPMeta meta) throws XMPException {
        XMPShema.Property property = iptcEntry.getEntryMeta().getProperty();
        if (property != null && property.getValueType() == ValueType.BAG) meta.appendArrayItem(property.getNamespace(),
                property.getProperty(), new PropertyOptions(PropertyOptions.ARRAY), iptcEntry.toString(), null);
        else if (property != null) meta.setProperty(property.getNamespace(),
                property.getProperty(), iptcEntry.toString());
    }

    static public XMPMeta toXMP(IPTCEntryCollection iceol) throws XMPException {
        return toXMP(iceol, null);
    }

    /**
     * Write all IPTC information from an instance of IPTCEntryCollection into XMPMeta
     *
     * @param iceol       {@link IPTCEntryCollection}
     * @param objectName  object name to set on the result, or null
     * @return {@link XMPMeta}
     * @throws XMPException if a property can not be set
     */
    static public XMPMeta toXMP(IPTCEntryCollection iceol, String objectName) throws XMPException {
        XMPMeta meta = XMPMetaFactory.create();
        addIPTCtoXMP(iceol, meta);
        if (objectName != null) meta.setObjectName(objectName);
        return meta;
    }

    static public XMPMeta getXMP(PSDReader reader) throws XMPException {
        return getXMP(reader, null);
    }

    static public XMPMeta getXMP(PSDReader reader, String objectName) throws XMPException {
        XMPMeta meta;
        int[] IDs = new int[]{0x0424};
        ImageResourceBlock[] irbs = PSDutils.getIRBs(reader, IDs);
        if (irbs != null && irbs.length > 0) {
            String[] xmps = PSDutils.getXMP(irbs);
            meta = XMPMetaFactory.parseFromString(xmps[0]);
        } else {
            // no Adobe XMP blocks - reading IPTC
            IDs = new int[]{0x0404};
            irbs = PSDutils.getIRBs(reader, IDs);
            IPTCEntryCollection iceol = new IPTCEntryCollection();
            for (int i = 0; i < irbs.length; i++) {
                ImageResourceBlock irb = irbs[i];
                IPTCParser.readIPTC(iceol, irb);
            }
            meta = toXMP(iceol);
        }
        if (objectName != null) meta.setObjectName(objectName);
        return meta;
    }

    static public XMPMeta toXMP(XMPCollection xmpc) {
        return (XMPMeta) xmpc.meta.clone();
    }


    public static XMPMeta getXMP(EPSReader reader) throws IOException, XMPException {
        String xmp = reader.getXMP();
        return XMPMetaFactory.parseFromString(xmp);
    }

    public static XMPMeta toXMP(ImageFileDirectory ifd) throws XMPException {
        return toXMP(ifd, null);
    }

    public static XMPMeta toXMP(ImageFileDirectory ifd, String objectName) throws XMPException {
        XMPMeta meta = XMPMetaFactory.create();
        if (objectName != null) meta.setObjectName(objectName);
        for (int i = 0, size = ifd.getEntryCount(); i < size; i++) {
            IFDEntry de = ifd.getEntryAt(i);
            XMPShema.Property property = de.getEntryMeta().getProperty();
            if (property != null)
                meta.setProperty(property.getNamespace(), property.getProperty(), de.toString());

        }
        return meta;
    }

    public static String toString(XMPMeta meta, boolean useCompactFormat, boolean omitPacket) throws XMPException {
        int options = 0x0000;
        if (omitPacket)
            options |= SerializeOptions.OMIT_PACKET_WRAPPER;

        if (useCompactFormat)
            options |= SerializeOptions.USE_COMPACT_FORMAT;
        return toString(meta, options);
    }

    public static String toString(XMPMeta meta) throws XMPException {
        return toString(meta, 0x0);
    }

    public static String toString(XMPMeta meta, int options) throws XMPException {
        SerializeOptions sOptions = new SerializeOptions(options);
        return XMPMetaFactory.serializeToString(meta, sOptions);
    }

    public static String toXMP(ImageFileDirectory[] all) {
        return toXMP(all, null);
    }

    public static String toXMP(ImageFileDirectory[] all, String objectName) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < all.length; i++) {
            ImageFileDirectory ifd = all[i];
            try {
                String name = new StringBuffer(lookupStrings[0]).append(i).toString();
                XMPMeta meta = toXMP(ifd, name);
                String str = toString(meta, false, true);
                buffer.append(str);
                buffer.append("\n");
            } catch (XMPException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }

    public static String getXMP(ImageFileDirectory ifd) throws IOException {
        IFDEntry e = ifd.getEntry(IFDEntryMeta.XMP);
        byte[] xmp = e == null ? null : (byte[]) e.getValue();
        if (xmp == null) return null;
        // prepend the packet length so that DataInputStream.readUTF can decode it
        byte[] utf8 = new byte[xmp.length + 2];
        System.arraycopy(xmp, 0, utf8, 2, xmp.length);
        Transformer.shortToByte((short) xmp.length, utf8, 0, true);
        ByteArrayInputStream bais = new ByteArrayInputStream(utf8);
        DataInputStream dis = new DataInputStream(bais);
        return dis.readUTF();
    }

    private static String[] lookupStrings;

    static {
        String[] encoded = {"", ""};
        lookupStrings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                switch (i % 5) {
                    case 0:
                        chars[i] ^= (char) 0x0c;
                        break;
                    case 1:
                        chars[i] ^= (char) 0x08;
                        break;
                    case 2:
                        chars[i] ^= (char) 0x45;
                        break;
                    case 3:
                        chars[i] ^= (char) 0x35;
                        break;
                    default:
                        chars[i] ^= (char) 0x59;
                        break;
                }
            }
            lookupStrings[n] = new String(chars).intern();
        }
    }
}

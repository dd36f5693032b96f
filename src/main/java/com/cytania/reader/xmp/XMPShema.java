package com.cytania.reader.xmp;

import com.cytania.reader.eps.KeyType;
import com.cytania.reader.eps.VKey;
import com.cytania.util.Vector;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <blockquote>
 * A schema is a namespace in the context of XMP. They are used to group logically related properties used by a particular type of XMP client.
 * Each property is identified by a namespace URI and a property name.
 * The URI indicates the owner of the namespace, which logically owns the property as well.
 * </blockquote>
 * <p/>
 * <table border='1'>
 * <tr>
 * <td>Schema name
 * <td>Preferred NS prefix
 * <td>NS URI
 * <td>Owner
 * <tr><td>Adobe IPTC 4 XMP Core<td>Iptc4xmpCore<td>http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/<td>IPTC
 * <tr><td>Adobe Basic Job Ticket<td>xmpBJ<td>http://ns.adobe.com/xap/1.0/bj/<td>Adobe
 * <tr><td>Adobe Dynamic Media<td>xmpDM<td>http://ns.adobe.com/xmp/1.0/DynamicMedia/<td>Adobe
 * <tr><td>Adobe EXIF Schema<td>exif<td>http://ns.adobe.com/exif/1.0/<td>Adobe
 * <tr><td>Adobe EXIF-specific Property Schema<td>exifEX<td>http://cipa.jp/exif/1.0/<td>Adobe
 * <tr><td>Adobe Media Management<td>xmpMM<td>http://ns.adobe.com/xap/1.0/mm/<td>Adobe
 * <tr><td>Adobe PDF Schema<td>pdf<td>http://ns.adobe.com/pdf/1.3/<td>Adobe
 * <tr><td>Adobe PDF print job Schema<td>pdfx<td>http://ns.adobe.com/pdfx/1.3/<td>Adobe
 * <tr><td>Adobe Photoshop Schema<td>photoshop<td>http://ns.adobe.com/photoshop/1.0/<td>Adobe
 * <tr><td>Adobe Rights Management<td>xmpRights<td>http://ns.adobe.com/xap/1.0/rights/<td>Adobe
 * <tr><td>Adobe TIFF Schema<td>tiff<td>http://ns.adobe.com/tiff/1.0/<td>Adobe
 * <tr><td>Adobe Workspace Marker<td>Workspace Marker<td>http://ns.adobe.com/xmp/gui/1/<td>Adobe
 * <tr><td>Adobe XMP<td>xmp<td>http://ns.adobe.com/xap/1.0/<td>Adobe
 * <tr><td>Adobe XMP Deprecated Schemas<td>xmpidq<td>http://ns.adobe.com/xap/1.0/idq/<td>Adobe
 * <tr><td>Adobe XMP Deprecated Schemas<td>xmpGImg<td>http://ns.adobe.com/xap/1.0/g/img/<td>Adobe
 * <tr><td>Adobe XMP Deprecated Schemas<td>stCam<td>http://ns.adobe.com/xap/1.0/sType/Camera#<td>Adobe
 * <tr><td>Adobe XMP Deprecated Schemas<td>stDim<td>http://ns.adobe.com/xap/1.0/sType/Dimensions#<td>Adobe
 * <tr><td>Adobe XMP Deprecated Schemas<td>stEvt<td>http://ns.adobe.com/xap/1.0/sType/ResourceEvent#<td>Adobe
 * <tr><td>Adobe XMP Deprecated Schemas<td>stFnt<td>http://ns.adobe.com/xap/1.0/sType/Font#<td>Adobe
 * <tr><td>Adobe XMP Deprecated Schemas<td>stJob<td>http://ns.adobe.com/xap/1.0/sType/Job#<td>Adobe
 * <tr><td>Adobe XMP Deprecated Schemas<td>stVer<td>http://ns.adobe.com/xap/1.0/sType/Version#<td>Adobe
 * <tr><td>Adobe XMP Media Management<td>stRef<td>http://ns.adobe.com/xap/1.0/sType/ResourceRef#<td>Adobe
 * <tr><td>Adobe XMP Rights<td>xmpRights<td>http://ns.adobe.com/xap/1.0/rights/<td>Adobe
 * <tr><td>Camera Raw Schema<td>crs<td>http://ns.adobe.com/camera-raw-settings/1.0/<td>Adobe
 * <tr><td>Creative Commons<td>cc<td>http://creativecommons.org/ns#<td>Creative Commons
 * <tr><td>Dublin Core Schema<td>dc<td>http://purl.org/dc/elements/1.1/<td>IETF
 * <tr><td>Picture Extension Schema<td>Iptc4xmpExt<td>http://iptc.org/std/Iptc4xmpExt/2008-02-29/<td>IPTC
 * </table>
 *
 */
public class XMPShema {
    public static final Category INTERNAL = Category.INTERNAL;
    public static final Category EXTERNAL = Category.EXTERNAL;

    private String name;
    String prefix;
    String namespace;
    Vector keys = new Vector();

    static final Hashtable registry = new Hashtable();

    final Hashtable properties = new Hashtable();

    static XMPShema allShemas[] = {
            BasicJobTicket.SHEMA,
            DublinCore.SHEMA,
            EXIFShema.SHEMA,
            Iptc4XmpCore.SHEMA,
            MediaManagement.SHEMA,
            PagedText.PAGED_TEXT,
            PDFShema.PDF_SHEMA,
            PhotoshopShema.SHEMA,
            RightsManagement.RIGHTS_MANAGEMENT,
            TIFFShema.SHEMA,
            XMPBasicShema.XMP_BASIC_SHEMA,
            XMPDynamicMediaSchema.XMP_DYNAMIC_MEDIA_SCHEMA,
            CameraRawShema.CAMERA_RAW_SHEMA,
    };

    private static String keyTypeName;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= (char) 0x28;
                    break;
                case 1:
                    chars[i] ^= (char) 0x0a;
                    break;
                case 2:
                    chars[i] ^= (char) 0x67;
                    break;
                case 3:
                    chars[i] ^= (char) 0x4c;
                    break;
                default:
                    chars[i] ^= (char) 0x14;
                    break;

            }
        }
        keyTypeName = new String(chars);
        keyTypeName = keyTypeName.intern();
    }

    public static final KeyType KEY_TYPE = new KeyType(keyTypeName, false);

    XMPShema(String namespace, String prefix, String name) {
        this.namespace = namespace;
        this.prefix = prefix;
        this.name = name;
        registry.put(name, this);
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPrefix() {
        return prefix;
    }

    Property addProperty(Property p) {
        p.shema = this;
        properties.put(p.propertyName, p);
        keys.add(new VKey(p.propertyName, KEY_TYPE));
        return p;
    }

    public Property getProperty(String name) {
        return (Property) properties.get(name);
    }

    public Enumeration propertyNames() {
        return properties.keys();
    }

    public Enumeration properties() {
        return properties.elements();
    }

    public static XMPShema getShema(String name) {
        return (XMPShema) registry.get(name);
    }

    public VKey[] getKeys() {
        VKey[] keys = new VKey[this.keys.size()];
        this.keys.toArray(keys);
        return keys;
    }

    public static class Property {
        XMPShema shema;
        String propertyName;
        ValueType valueType;
        Category category;

        String description;
        VKey vKey;

        public Property(String propertyName, ValueType valueType, Category category, String description) {
            this.propertyName = propertyName;
            this.valueType = valueType;
            this.category = category;
            this.description = description;
            this.vKey = new VKey(propertyName, KEY_TYPE);
        }

        public String getProperty() {
            return propertyName;
        }

        public ValueType getValueType() {
            return valueType;
        }

        public Category getCategory() {
            return category;
        }

        public String getDescription() {
            return description;
        }

        public XMPShema getShema() {
            return shema;
        }

        public String getPrefix() {
            return shema.prefix;
        }

        public String getNamespace() {
            return shema.namespace;
        }

        public VKey getVKey() {
            return vKey;
        }
    }


}

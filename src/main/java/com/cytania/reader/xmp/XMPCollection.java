/*
 * Collects simple XMP properties in one XMPMeta made at construction, then serializes it or hands
 * out clones.
 */
package com.cytania.reader.xmp;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;

public class XMPCollection {
    public XMPCollection() {
        meta = XMPMetaFactory.create();
    }

    XMPMeta meta;

    public void add(XMPShema.Property property, String value) {
        try {
            // Failures are printed and swallowed, so a rejected value is simply absent.
            meta.setProperty(property.getNamespace(), property.getProperty(), value);
        } catch (XMPException e) {
            e.printStackTrace();
        }
    }

    public String toXMP(String objectName) {
        try {
            // Serializes with the packet wrapper in non-compact form; returns null if this fails.
            String res = XMP.toString(meta, false, false);
            return res;
        } catch (XMPException e) {
            e.printStackTrace();
        }
        return null;
    }

    public XMPMeta getXmpMeta() {
        return (XMPMeta) meta.clone();
    }
}

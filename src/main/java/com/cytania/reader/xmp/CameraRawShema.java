/*
 * Declares the Camera Raw XMP schema; no properties are registered on it.
 */
package com.cytania.reader.xmp;

/**
 * The Camera Raw schema.
 */
public class CameraRawShema {
    public static final XMPShema CAMERA_RAW_SHEMA = new XMPShema("http://ns.adobe.com/camera-raw-settings/1.0/", "crs", "Camera Raw Schema");
}

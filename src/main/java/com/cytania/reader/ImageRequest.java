/*
 * Carries the options for one decode: output image type, color information, an optional region of
 * interest and an optional scale. Constructors set only the fields they take and leave the rest
 * null.
 */
package com.cytania.reader;

import com.cytania.java.Rectangle;

/**
 * ImageRequest
 * <p/>
 * Defines how data in ImageReader
 * is to be decoded
 */
public class ImageRequest {
	ImageType imageType;
	ColorInfo colorInfo;
	Rectangle roi;
	Scale scale;

	public ImageRequest() {
	}

	public ImageRequest(ImageType imageType) {
		this.imageType = imageType;
	}

	public ImageRequest(ImageType imageType, ColorInfo colorInfo) {
		this.imageType = imageType;
		this.colorInfo = colorInfo;
	}

	public ImageRequest(Scale scale) {
		this.scale = scale;
	}

    public ImageRequest(Rectangle rectangle) {
        roi = rectangle;
    }

	public ImageRequest(ImageType imageType, ColorInfo colorInfo, Scale scale) {
		this.imageType = imageType;
		this.colorInfo = colorInfo;
		this.scale = scale;
	}

    public ImageRequest(ImageType imageType, ColorInfo colorInfo, Rectangle rectangle) {
        this.imageType = imageType;
        this.colorInfo = colorInfo;
        roi = rectangle;
    }

    public ImageRequest(ImageType imageType, ColorInfo colorInfo, Rectangle rectangle, Scale scale) {
        this.imageType = imageType;
        this.colorInfo = colorInfo;
        this.scale = scale;
        roi = rectangle;
    }

	public ImageType getImageType() {
		// An unset type or color info falls back to the library default, so these getters never
		// hand back the stored null.
		return imageType != null ? imageType : ImageType.getDefault();
	}

	public ColorInfo getColorInfo() {
		return colorInfo != null ? colorInfo : ColorInfo.getDefault();
	}

    public Rectangle getRoi() {
        // Unlike the type and color getters, the roi and scale getters return null when unset.
        return roi;
    }

	public Scale getScale() {
		return scale;
	}

}

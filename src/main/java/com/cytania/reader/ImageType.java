package com.cytania.reader;

/**
 * The type of image that an {@link ImageRequest} asks a reader to decode;
 * a request that names none asks for the default one.
 */
public class ImageType {
	/**
	 * There is one shared instance, and getDefault always returns that same object.
	 */
	private static final ImageType defaultType = new ImageType();

	public static ImageType getDefault() {
		return defaultType;
	}
}

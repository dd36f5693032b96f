package com.cytania.reader;

import java.util.Enumeration;

/**
 * Enumeration for image types
 *
 */
class ImageTypeEnumeration implements Enumeration {

	int index;
	ImageType[] types;

	public ImageTypeEnumeration(ImageType[] types) {
		super();
		this.types = types;
	}

	/* (non-Javadoc)
		* @see java.util.Enumeration#hasMoreElements()
		*/
	public boolean hasMoreElements() {
		return index < types.length;
	}

	/* (non-Javadoc)
		* @see java.util.Enumeration#nextElement()
		*/
	public Object nextElement() {
		return types[index++];
	}
}

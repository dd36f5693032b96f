/*
 * Entry metadata type whose constructors all pass their arguments to IFDEntryMeta, and whose
 * getCategory returns one static category string shared by every instance.
 */
package com.cytania.reader.tiff;

class TagCategoryMeta extends IFDEntryMeta {

	private static String category = "".intern();

	public TagCategoryMeta(String name, int tag) {
		super(name, tag);
	}

	public TagCategoryMeta(String name, int tag, int fieldType) {
		super(name, tag, fieldType);
	}

	public TagCategoryMeta(String name, int tag, int[] possibleTypes) {
		super(name, tag, possibleTypes);
	}

	public TagCategoryMeta(String name, int tag, int fieldType, int count) {
		super(name, tag, fieldType, count);
	}

	public String getCategory() {
		return category;
	}

}

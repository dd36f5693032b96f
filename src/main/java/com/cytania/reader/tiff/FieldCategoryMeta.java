/*
 * Entry metadata type whose constructors all pass their arguments on to IFDEntryMeta, and whose
 * getCategory returns one static category string that every instance of this class shares.
 */
package com.cytania.reader.tiff;

class FieldCategoryMeta extends IFDEntryMeta {

	private static String category = "".intern();

	public FieldCategoryMeta(String name, int tag) {
		super(name, tag);
	}

	public FieldCategoryMeta(String name, int tag, int fieldType) {
		super(name, tag, fieldType);
	}

	public FieldCategoryMeta(String name, int tag, int[] possibleTypes) {
		super(name, tag, possibleTypes);
	}

	public FieldCategoryMeta(String name, int tag, int fieldType, int count) {
		super(name, tag, fieldType, count);
	}

	public String getCategory() {
		return category;
	}

}

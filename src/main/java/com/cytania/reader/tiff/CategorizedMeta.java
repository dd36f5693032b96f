/*
 * Entry metadata type whose constructors all pass their arguments straight to IFDEntryMeta, and
 * whose getCategory returns one static category string that every instance shares.
 */
package com.cytania.reader.tiff;

class CategorizedMeta extends IFDEntryMeta {

	private static String category = "".intern();

	public CategorizedMeta(String name, int tag) {
		super(name, tag);
	}
	
	public CategorizedMeta(String name, int tag, int[] possibleTypes){
		super(name, tag, possibleTypes);
	}
	
	public CategorizedMeta(String name, int tag, int fieldType, int count) {
		super(name, tag, fieldType, count);
	}

	public CategorizedMeta(String name, int tag, int fieldType) {
		super(name, tag, fieldType);
	}

	public String getCategory() {
		return category;
	}

}

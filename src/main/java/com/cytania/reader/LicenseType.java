package com.cytania.reader;

/**
 * Type of the licence the library runs under, as {@link LicenseLoader} found it.
 */
public class LicenseType {
	/** No licence was found. */
	static final LicenseType UNLICENSED = new LicenseType("unlicensed");

	private final String name;

	/**
	 * The constructor is private, so the constants of this class are its only instances.
	 */
	private LicenseType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}

package com.cytania.reader;

/**
 * Looks for the licence of the installed plugin.
 */
class LicenseLoader {

	/**
	 * @return the licence type found; no licence ships with the library, so it is
	 * always the unlicensed type
	 */
	static LicenseType load() {
		// Every call returns the same shared instance.
		return LicenseType.UNLICENSED;
	}
}

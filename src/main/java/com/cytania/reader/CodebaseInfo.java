package com.cytania.reader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.CodeSource;

/**
 * Records where the library's classes were loaded from.
 */
class CodebaseInfo {
	static final CodebaseInfo INSTANCE = new CodebaseInfo();

	/** location of the library's code, or null when unknown */
	String codebase;

	private CodebaseInfo() {
		// The code source or its location may be null, and codebase then stays null.
		CodeSource source = CodebaseInfo.class.getProtectionDomain().getCodeSource();
		if (source != null && source.getLocation() != null) {
			codebase = source.getLocation().toString();
		}
	}

	/**
	 * @param codebase a URL or a file path
	 * @return the codebase as URL string
	 */
	static String toUrlString(String codebase) {
		// A string without a URL scheme, such as a plain path, fails to parse and becomes a file:
		// URI instead.
		try {
			return new URL(codebase).toString();
		} catch (MalformedURLException e) {
			return new File(codebase).toURI().toString();
		}
	}
}

package com.cytania.reader.parser;

/**
 * The parameters read after one token.
 */
public class Arguments {
	ICharSequence[] arguments = new ICharSequence[0];

	static Arguments create(ICharSequence token) {
		// The result starts with no arguments until setArguments fills it.
		return new Arguments();
	}

	void setArguments(ICharSequence[] args) {
		arguments = args;
	}

	public int getArgumentCount() {
		return arguments.length;
	}

	public String getArgument(int index) {
		// An index outside 0 to count - 1 throws.
		return arguments[index].toString();
	}

	/**
	 * @return the rest of the first argument that starts with 'key', or null
	 */
	public String getArgument(String key) {
		for (int i = 0; i < arguments.length; i++) {
			String arg = arguments[i].toString();
			// The first match wins. An empty key matches the first argument and returns it whole.
			if (arg.startsWith(key)) {
				return arg.substring(key.length());
			}
		}
		return null;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < arguments.length; i++) {
			if (i > 0) {
				buffer.append(" ");
			}
			buffer.append(arguments[i].toString());
		}
		return buffer.toString();
	}
}

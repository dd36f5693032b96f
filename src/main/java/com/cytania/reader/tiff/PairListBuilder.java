/*
 * Collects two parallel lists through chained addEntry calls, where index i of the numbers list
 * pairs with index i of the names list.
 */
package com.cytania.reader.tiff;

import com.cytania.util.Vector;

class PairListBuilder {
	private Vector numbers = new Vector();
	private Vector names = new Vector();

	PairListBuilder addEntry(int number, String name) {
	    numbers.add(new Integer(number));
	    names.add(name);
	    return this;
	    }

	static Vector getNumbers(PairListBuilder builder) {
	    return builder.numbers;
	    }

	static Vector getNames(PairListBuilder builder) {
	    return builder.names;
	    }
	}

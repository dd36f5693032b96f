/*
 * Stores values in a binary tree of depth 16 whose path to each leaf follows the bits of the
 * value's hash code, most significant first. insertValue builds nodes on demand, and a later value
 * with the same 16-bit pattern replaces the earlier one. collectValues reads them back in
 * ascending bit-pattern order.
 */
package com.cytania.reader.tiff;

import com.cytania.util.Vector;

/**
 * Simple binary tree for storing object values, keyed by the bits of their hash codes
 */
class EntryBuffer {

	EntryBuffer oneChild;
	EntryBuffer zeroChild;
	EntryBuffer parent;

	Object value;

	public EntryBuffer(EntryBuffer parent) {
		this.parent = parent;
	}

	/**
	 * Visits the zero subtree, then this node, then the one subtree; values sit only on depth-16
	 * leaves, so they come out sorted by their bit path.
	 */
	static void collectValues(EntryBuffer buffer, Vector v) {
		if (buffer.zeroChild != null) {
			collectValues(buffer.zeroChild, v);
		}
		if (buffer.value != null) {
			v.add(buffer.value);
		}
		if (buffer.oneChild != null) {
			collectValues(buffer.oneChild, v);
		}
	}

	static void insertValue(EntryBuffer root, Object value) {
		int hash = value.hashCode();
		byte[] bits = new byte[16];

		// bits of the hash code, least significant bit last
		int i = bits.length - 1;
		while (hash > 0) {
			bits[i--] = (byte) (hash & 1);
			hash >>= 1;
		}

		for (i = 0; i < bits.length; i++) {
			if (bits[i] == 0) {
				if (root.zeroChild == null)
					root.zeroChild = new EntryBuffer(root);
				root = root.zeroChild;
			} else {
				if (root.oneChild == null)
					root.oneChild = new EntryBuffer(root);
				root = root.oneChild;
			}
		}
		root.value = value;
	}

	/**
	 * Reads the path from this node up to the root, so the least significant bit comes first; the
	 * hash-5 leaf gives "101" followed by thirteen zeros.
	 */
	public String toString() {
		if (parent == null)
			return "";
		if (parent.zeroChild == this)
			return "0" + parent.toString();
		if (parent.oneChild == this)
			return "1" + parent.toString();

		throw new IllegalArgumentException();
	}
}

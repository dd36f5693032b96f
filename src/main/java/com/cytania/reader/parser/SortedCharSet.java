package com.cytania.reader.parser;

public class SortedCharSet extends CharSet {

	/**
	 * Searches the specified array of chars for the
	 * specified value using the binary search
	 * algorithm.  The array must be sorted
	 * (as by the {@link java.util.Arrays#sort(char[])} method).
	 *
	 * @param _a   the array to be searched
	 * @param _key the value to be searched for
	 * @return index of the search key, if it is contained in the array;
	 * otherwise, <tt>(-(<i>insertion point</i>) - 1)</tt>.  The <i>insertion
	 * point</i> is defined as the point at which the key would be
	 * inserted into the array: the index of the first
	 * element greater than the key, or <tt>a.length</tt> if all
	 * elements in the array are less than the specified key.  Note
	 * that this guarantees that the return value will be &gt;= 0 if
	 * and only if the key is found.
	 */
	public static int binarySearch(char[] _a, char _key) {
		return binarySearch(_a, _key, 0, _a.length - 1);
	}

	/**
	 * Searches a range of
	 * the specified array of chars for the specified value using
	 * the binary search algorithm.
	 * The range must be sorted (as
	 * by the {@link java.util.Arrays#sort(char[], int, int)}
	 * method).
	 *
	 * @param _a       the array to be searched
	 * @param _key     the value to be searched for
	 * @param _fromIdx the index of the first element (inclusive) to be
	 *                 searched
	 * @param _toIdx   the index of the last element (inclusive) to be searched
	 * @return index of the search key, if it is contained in the array
	 * within the specified range;
	 * otherwise, <tt>(-(<i>insertion point</i>) - 1)</tt>.  The
	 * <i>insertion point</i> is defined as the point at which the
	 * key would be inserted into the array: the index of the first
	 * element in the range greater than the key,
	 * or <tt>_toIdx + 1</tt> if all
	 * elements in the range are less than the specified key.  Note
	 * that this guarantees that the return value will be &gt;= 0 if
	 * and only if the key is found.
	 */
	public static int binarySearch(char[] _a, char _key, int _fromIdx, int _toIdx) {
		int _low = _fromIdx;
		int _high = _toIdx;

		while (_low <= _high) {
			int _mid = (_low + _high) >> 1;
			int _midVal = _a[_mid];

			if (_midVal < _key) {
				_low = _mid + 1;
			} else if (_midVal > _key) {
				_high = _mid - 1;
			} else {
				return _mid;
			}
		}
		return -(_low + 1);  // key not found.
	}


	public int indexOf(char _c, int _from) {
		return binarySearch(buffer, _c, _from, count - 1);
	}

	public boolean add(char _c) {
		int _index = binarySearch(buffer, _c, 0, count - 1);
		if (_index < 0) {
			_index = -_index - 1;
			ensureCapacity(count + 1);
			System.arraycopy(buffer, _index, buffer, _index + 1, count - _index);
			buffer[_index] = _c;
			count++;
			return true;
		}
		return false;
	}
}

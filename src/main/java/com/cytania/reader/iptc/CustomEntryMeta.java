package com.cytania.reader.iptc;

import java.util.Hashtable;

/**
 * A dictionary of user-defined datasets (CustomEntry), by name and by record and dataset
 * number.
 */
class CustomEntryMeta {

	Hashtable entriesByName = new Hashtable();
	/**
	 * entries by "record:dataset"
	 */
	Hashtable entriesByKey = new Hashtable();

	IPTCEntryMeta findByName(String name) {
		return (IPTCEntryMeta) entriesByName.get(name);
	}

	IPTCEntryMeta findByRecordField(int record, int field) {
		// Record 2 dataset 120 gives the key "2:120"; null when no such dataset was defined.
		return (IPTCEntryMeta) entriesByKey.get(record + ":" + field);
	}
}

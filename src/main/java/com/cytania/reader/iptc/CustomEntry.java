/*
 * Defines a user IPTC entry that registers itself with its CustomEntryMeta. Each constructor
 * indexes the new entry in the owner's entriesByName under its name and in entriesByKey under
 * "record:number". The second constructor then links an XMP property to it, and getType returns 2.
 */
package com.cytania.reader.iptc;

import com.cytania.reader.xmp.XMPShema;

class CustomEntry extends IPTCEntryMeta
{
	private CustomEntryMeta owner;

	public CustomEntry(CustomEntryMeta propertyMeta, int record, int number, String name, long maxSize, int repeatCount) {

		super(record, number, name, maxSize, repeatCount, false);
		owner = propertyMeta;
		propertyMeta.entriesByName.put(name, this);
		// The key joins record and number with a colon, so record 2, number 120 is stored as
		// "2:120".
		propertyMeta.entriesByKey.put(record + ":" + number, this);
	}

	public CustomEntry(CustomEntryMeta propertyMeta, int record, int number, String name, long maxSize, int repeatCount, XMPShema.Property property) {

		super(record, number, name, maxSize, repeatCount, false);
		owner = propertyMeta;
		propertyMeta.entriesByName.put(name, this);
		propertyMeta.entriesByKey.put(record + ":" + number, this);
		// Called after both registrations, so the entry is already indexed when the property is
		// set.
		setProperty(property);

	}

	/**
	 * 2 marks custom entries; PlainEntryMeta returns 1.
	 */
	public int getType() {
		return 2;
	}

}

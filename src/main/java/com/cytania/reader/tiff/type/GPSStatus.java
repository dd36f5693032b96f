package com.cytania.reader.tiff.type;

/**
 * Indicates the status of the GPS receiver when the image is recorded.
 */

public final class GPSStatus {
	public final byte value;

	public static final GPSStatus M_PROGRESS = new GPSStatus('A');
	public static final GPSStatus M_INTEROP = new GPSStatus('V');

	public static GPSStatus get(char v){
		switch (v){
			case 'A': return M_PROGRESS;
			case 'V': return M_INTEROP;
			default:
				return null;
		}
	}

	private GPSStatus(char v) {
		this.value = (byte)v;
	}
}

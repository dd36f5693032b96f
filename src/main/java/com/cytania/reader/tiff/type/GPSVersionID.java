package com.cytania.reader.tiff.type;

/**
 * This tag identifies the version of GPSInfo IFD. The version is given
 * as 2.0.0.0.
 */

public final class GPSVersionID {
	private static final byte[] defaultVersion = new byte[]{0x02, 0x00, 0x00, 0x00};

	public static final GPSVersionID GPS_VERSION_ID_2 = new GPSVersionID(defaultVersion);

	/**
	 * Compares only v.length bytes, so a shorter prefix such as {2, 0} also returns the shared
	 * constant.
	 */
	public static GPSVersionID get(byte[] v){
		for (int i = 0; i < v.length; i++) {
			if(v[i] != defaultVersion[i]) return new GPSVersionID(v);
		}
		return GPS_VERSION_ID_2;
	}

	private byte[] versionData;

	private GPSVersionID(byte[] v){
		this.versionData = v;
	}

	/**
	 * Hands out a copy, so callers cannot change the stored bytes.
	 */
	public final byte[] getVersionData(){
		byte[] tmp = new byte[versionData.length];
		System.arraycopy(versionData, 0, tmp, 0, tmp.length);
		return tmp;
	}
}

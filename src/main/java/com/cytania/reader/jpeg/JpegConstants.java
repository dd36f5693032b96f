package com.cytania.reader.jpeg;

/**
 * JPEG marker codes (ITU T.81, table B.1), the byte after FF
 */
public interface JpegConstants {
	/**
	 * Only the markers this package names. Each value is the byte that follows 0xFF.
	 */
	int SOF0 = 0xC0;
	int DHT = 0xC4;
	int SOI = 0xD8;
	int EOI = 0xD9;
	int SOS = 0xDA;
	int DQT = 0xDB;
	int DRI = 0xDD;
	int APP0 = 0xE0;
	int APP1 = 0xE1;
	int APP2 = 0xE2;
	int APP14 = 0xEE;
}

package com.cytania.reader.marker;

/**
 * Component entry of a frame header: id, sampling factors and quantization
 * table selector
 */
public class ComponentSpecification {
	public int Ci;
	public int Hi;
	public int Vi;
	public int Tqi;

	/**
	 * The values are stored as given, and nothing checks their ranges.
	 */
	public ComponentSpecification(int ci, int hi, int vi, int tqi) {
		Ci = ci;
		Hi = hi;
		Vi = vi;
		Tqi = tqi;
	}
}

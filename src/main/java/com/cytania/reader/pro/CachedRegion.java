/*
 * Holds rh byte rows of a rectangle, each addressed by its absolute row number minus the top row
 * ry. A Cursor from createCursor runs from ry to ry + rh, and the cursor forms of getRow and
 * putRow advance it one row per call until finished() is true.
 */
package com.cytania.reader.pro;

/**
 *
 * Cache for rectangular regions
 *
 */
public class CachedRegion {
	public int rx, ry;
	public int rw, rh;
	byte[][] rows;
	public CachedRegion(int rx, int ry, int rw, int rh) {
		this.rx = rx;
		this.ry = ry;
		this.rw = rw;
		this.rh = rh;
		rows = new byte[rh][rw];
	}

	public byte[] getRow(int row){
		return rows[row - ry];
	}

	public byte[] getRow(Cursor cursor){
		return rows[cursor.position++ - ry];
	}

	public void putRow(byte[] data, int row){
		rows[row - ry] = data;
	}

	public void putRow(byte[] data, Cursor cursor){
		rows[cursor.position++ - ry] = data;
	}

	public Cursor createCursor(){
		return new Cursor(ry, ry + rh);
	}

	public static class Cursor {
		int position, limit;
		Cursor(int position, int limit) {
			this.position = position;
			this.limit = limit;
		}

		public void move(int position) {
			this.position = position;
		}

		public boolean finished(){
			return position >= limit;
		}
	}
}

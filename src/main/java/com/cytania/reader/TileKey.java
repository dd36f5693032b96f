package com.cytania.reader;

/**
 * Key of a tile (or row) in a {@link TileCache}: its column and row.
 */
class TileKey {
	int x, y;

	/**
	 * Equal keys have equal x and y, so equal keys always hash alike.
	 */
	TileKey(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public boolean equals(Object o) {
		return o instanceof TileKey && ((TileKey) o).x == x && ((TileKey) o).y == y;
	}

	public int hashCode() {
		// Rows spread by 31: key (1, 0) hashes to 31 and (0, 31) also to 31, so collisions are
		// possible and equals decides.
		return x * 31 + y;
	}
}

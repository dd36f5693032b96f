package com.cytania.reader.jpeg.enc;

/**
 * Geometric transforms of an 8x8 block of DCT coefficients, [v][u] in natural
 * order: what the transform does to the 8x8 pixels, done on their
 * coefficients. Mirroring a block negates its odd frequencies along the
 * mirrored axis; the diagonal transforms swap u and v. The mirrors and
 * rotate180 may be given the same array as source and destination.
 */
class ArrayTransforms {

    static void copy(short[][] src, short[][] dst) {
        for (int v = 0; v < 8; v++) {
            System.arraycopy(src[v], 0, dst[v], 0, 8);
        }
    }

    /**
     * Left and right change places
     */
    static void horizontalMirror(short[][] src, short[][] dst) {
        for (int v = 0; v < 8; v++) {
            for (int u = 0; u < 8; u++) {
                // An odd horizontal frequency changes sign when x becomes 7 - x, and an even one
                // does not.
                dst[v][u] = (u & 1) == 0 ? src[v][u] : (short) -src[v][u];
            }
        }
    }

    /**
     * Top and bottom change places
     */
    static void verticalMirror(short[][] src, short[][] dst) {
        for (int v = 0; v < 8; v++) {
            for (int u = 0; u < 8; u++) {
                // The same rule as horizontalMirror, applied to the vertical frequency v.
                dst[v][u] = (v & 1) == 0 ? src[v][u] : (short) -src[v][u];
            }
        }
    }

    /**
     * Mirror on the diagonal from top left to bottom right (transpose)
     */
    static void diagonalMirrorTLBR(short[][] src, short[][] dst) {
        for (int v = 0; v < 8; v++) {
            for (int u = 0; u < 8; u++) {
                // This reads src[u][v] while writing dst[v][u], so source and destination must be
                // different arrays.
                dst[v][u] = src[u][v];
            }
        }
    }

    /**
     * Mirror on the diagonal from top right to bottom left
     */
    static void diagonalMirrorTRBL(short[][] src, short[][] dst) {
        for (int v = 0; v < 8; v++) {
            for (int u = 0; u < 8; u++) {
                // The sign is (-1)^(u+v), because this mirror is a transpose followed by
                // rotate180.
                dst[v][u] = ((u + v) & 1) == 0 ? src[u][v] : (short) -src[u][v];
            }
        }
    }

    /**
     * Quarter turn counter-clockwise: transpose, then top and bottom change places
     */
    static void rotate90(short[][] src, short[][] dst) {
        for (int v = 0; v < 8; v++) {
            for (int u = 0; u < 8; u++) {
                // After the transpose, v is the vertical frequency, so flipping top and bottom
                // negates its odd values.
                dst[v][u] = (v & 1) == 0 ? src[u][v] : (short) -src[u][v];
            }
        }
    }

    static void rotate180(short[][] src, short[][] dst) {
        for (int v = 0; v < 8; v++) {
            for (int u = 0; u < 8; u++) {
                // Both axes flip, so a coefficient changes sign when exactly one of u and v is
                // odd.
                dst[v][u] = ((u + v) & 1) == 0 ? src[v][u] : (short) -src[v][u];
            }
        }
    }

    /**
     * Quarter turn clockwise: transpose, then left and right change places
     */
    static void rotate270(short[][] src, short[][] dst) {
        for (int v = 0; v < 8; v++) {
            for (int u = 0; u < 8; u++) {
                // After the transpose, u is the horizontal frequency, so flipping left and right
                // negates its odd values.
                dst[v][u] = (u & 1) == 0 ? src[u][v] : (short) -src[u][v];
            }
        }
    }
}

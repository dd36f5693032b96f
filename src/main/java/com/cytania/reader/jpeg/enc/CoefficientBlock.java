package com.cytania.reader.jpeg.enc;

/**
 * Manages and transforms blocks of DCT coefficients. If a method doesn't have
 * a second argument it works in place.
 */
class CoefficientBlock {

    /**
     * Swapping can replace the array in this field, so code that kept the constructor's array may
     * stop seeing this block's data after a rotation or diagonal mirror.
     */
    short[][] coefficients;
    /**
     * A spare array of the same shape, made on demand. It is either swapped with coefficients or
     * handed to a new target block, never both.
     */
    private short[][] scratch;

    protected CoefficientBlock(short[][] block) {
        this.coefficients = block;
    }

    public CoefficientBlock copy(CoefficientBlock target) {
        target = targetOrNew(target);
        copy(coefficients, target.coefficients);
        return target;
    }

    public static void copy(short[][] src, short[][] dest) {
        ArrayTransforms.copy(src, dest);
    }

    public void horizontalMirror() {
        // Source and destination are the same array here; only the diagonal mirrors and quarter
        // turns use the spare array.
        ArrayTransforms.horizontalMirror(coefficients, coefficients);
    }

    public void horizontalMirror(short[][] dest) {
        ArrayTransforms.horizontalMirror(coefficients, dest);
    }

    public CoefficientBlock horizontalMirror(CoefficientBlock target) {
        target = targetOrNew(target);
        ArrayTransforms.horizontalMirror(coefficients, target.coefficients);
        return target;
    }

    public void verticalMirror() {
        ArrayTransforms.verticalMirror(coefficients, coefficients);
    }

    public void verticalMirror(short[][] dest) {
        ArrayTransforms.verticalMirror(coefficients, dest);
    }

    public CoefficientBlock verticalMirror(CoefficientBlock target) {
        target = targetOrNew(target);
        ArrayTransforms.verticalMirror(coefficients, target.coefficients);
        return target;
    }

    public void diagonalMirrorTLBR() {
        // The result goes to the spare array, which then becomes this block's array.
        ArrayTransforms.diagonalMirrorTLBR(coefficients, getScratch());
        swapScratch();
    }

    public void diagonalMirrorTLBR(short[][] dest) {
        ArrayTransforms.diagonalMirrorTLBR(coefficients, dest);
    }

    public CoefficientBlock diagonalMirrorTLBR(CoefficientBlock target) {
        target = targetOrNew(target);
        ArrayTransforms.diagonalMirrorTLBR(coefficients, target.coefficients);
        return target;
    }

    public void diagonalMirrorTRBL() {
        ArrayTransforms.diagonalMirrorTRBL(coefficients, getScratch());
        swapScratch();
    }

    public void diagonalMirrorTRBL(short[][] dest) {
        ArrayTransforms.diagonalMirrorTRBL(coefficients, dest);
    }

    public CoefficientBlock diagonalMirrorTRBL(CoefficientBlock target) {
        target = targetOrNew(target);
        ArrayTransforms.diagonalMirrorTRBL(coefficients, target.coefficients);
        return target;
    }

    public void rotate90() {
        // Same spare-and-swap scheme as the diagonal mirrors.
        ArrayTransforms.rotate90(coefficients, getScratch());
        swapScratch();
    }

    public void rotate90(short[][] dest) {
        ArrayTransforms.rotate90(coefficients, dest);
    }

    public CoefficientBlock rotate90(CoefficientBlock target) {
        target = targetOrNew(target);
        ArrayTransforms.rotate90(coefficients, target.coefficients);
        return target;
    }

    public void rotate180() {
        // Source and destination are the same array, as with the mirrors.
        ArrayTransforms.rotate180(coefficients, coefficients);
    }

    public void rotate180(short[][] dest) {
        ArrayTransforms.rotate180(coefficients, dest);
    }

    public CoefficientBlock rotate180(CoefficientBlock target) {
        target = targetOrNew(target);
        ArrayTransforms.rotate180(coefficients, target.coefficients);
        return target;
    }

    public void rotate270() {
        ArrayTransforms.rotate270(coefficients, getScratch());
        swapScratch();
    }

    public void rotate270(short[][] dest) {
        ArrayTransforms.rotate270(coefficients, dest);
    }

    public CoefficientBlock rotate270(CoefficientBlock target) {
        target = targetOrNew(target);
        ArrayTransforms.rotate270(coefficients, target.coefficients);
        return target;
    }

    /**
     * Inverts this block
     */
    public void invert() {
        invert(coefficients);
    }

    /**
     * Inverts this block and stores data in CoefficientBlock 'target'
     * @param target
     */
    public CoefficientBlock invert(CoefficientBlock target) {
        target = targetOrNew(target);
        invert(target.coefficients);
        return target;
    }

    /**
     * Inverts this block and stores data in short[][] 'target'
     * @param target
     */
    public void invert(short[][] target) {
        for (int i = 0; i < coefficients.length; i++) {
            for (int l = 0; l < coefficients[i].length; l++) {
                // Negation is done in int and narrowed back, so -32768 stays -32768.
                target[i][l] = (short) -coefficients[i][l];
            }
        }
    }

    /**
     * Change every coefficient to 0 (black)
     */
    public void setToBlack() {
        setToBlack(coefficients);
    }

    /**
     * Change every coefficient to 0 (black)
     */
    public CoefficientBlock setToBlack(CoefficientBlock target) {
        target = targetOrNew(target);
        setToBlack(target.coefficients);
        return target;
    }

    /**
     * Change every coefficient to 0 (black)
     * @param target
     */
    public void setToBlack(short[][] target) {
        for (int i = 0; i < coefficients.length; i++) {
            for (int l = 0; l < coefficients[i].length; l++) {
                target[i][l] = 0;
            }
        }
    }

    /**
     * Add 'o' times the block length to the DC coefficient.
     * @param o
     */
    public void add(int o) {
        // The += narrows to short without a check. With 8 rows, o = 3 raises the DC by 24.
        coefficients[0][0] += o * coefficients.length;
    }

    /**
     * Copies this block to 'target' and adds 'o' times the block length to
     * its DC coefficient.
     * @param o
     * @param target
     */
    public CoefficientBlock add(int o, CoefficientBlock target) {
        target = targetOrNew(target);
        // The full copy comes first because a new target may still hold stale values.
        copy(coefficients, target.coefficients);
        target.coefficients[0][0] += o * coefficients.length;
        return target;
    }

    /**
     * Stores the DC coefficient plus 'o' times the block length in the DC
     * coefficient of 'target'.
     * @param o
     * @param target
     */
    public void add(int o, short[][] target) {
        // Only the DC entry of target is written; its other entries keep whatever they held.
        target[0][0] = (short) (coefficients[0][0] + o * coefficients.length);
    }

    /**
     * Add all coefficients in 'target' to the corresponding coefficients of
     * this block.
     * @param target
     */
    public void add(short[][] target) {
        add(target, coefficients);
    }

    /**
     * Add all coefficients in 'target' to the corresponding coefficients of
     * this block.
     * @param target
     */
    public void add(CoefficientBlock target) {
        add(target.coefficients, coefficients);
    }

    /**
     * Add all coefficients in 'b' to the corresponding coefficients of this
     * block and place the result in 'target'.
     * @param target
     */
    public CoefficientBlock add(CoefficientBlock b, CoefficientBlock target) {
        target = targetOrNew(target);
        add(b.coefficients, target.coefficients);
        return target;
    }

    /**
     * Add all coefficients in 'a' to the corresponding coefficients of this
     * block.
     * @param target
     */
    public void add(short[][] a, short[][] target) {
        // Bounds come from this block, so 'a' and target must be at least as large in every row.
        for (int i = 0; i < coefficients.length; i++) {
            for (int l = 0; l < coefficients[i].length; l++) {
                // The sum is formed in int and wraps when cast: 30000 + 10000 gives -25536.
                target[i][l] = (short) (coefficients[i][l] + a[i][l]);
            }
        }
    }

    /**
     * Subtracts all coefficients in 'target' from the corresponding
     * coefficients of this block.
     * @param target
     */
    public void sub(CoefficientBlock target) {
        sub(target.coefficients, coefficients);
    }

    /**
     * Subtracts all coefficients in 'target' from the corresponding
     * coefficients of this block.
     * @param target
     */
    public void sub(short[][] target) {
        sub(target, coefficients);
    }

    /**
     * Subtracts all coefficients in 'b' from the corresponding coefficients
     * of this block and places the result in 'target'.
     * @param target
     */
    public CoefficientBlock sub(CoefficientBlock b, CoefficientBlock target) {
        target = targetOrNew(target);
        sub(b.coefficients, target.coefficients);
        return target;
    }

    /**
     * Subtracts all coefficients in 'a' from the corresponding coefficients of
     * this block.
     * @param a
     */
    public void sub(short[][] a, short[][] target) {
        for (int i = 0; i < coefficients.length; i++) {
            for (int l = 0; l < coefficients[i].length; l++) {
                // This is this block minus 'a', not the other way round.
                target[i][l] = (short) (coefficients[i][l] - a[i][l]);
            }
        }
    }

    /**
     * Do weighted average of DCT coefficents of two blocks. result =
     * (1-k)this+(k)target the resulting block is placed in 'this'
     * @param factor
     */
    public void combine(short[][] target, double factor) {
        blend(target, coefficients, factor);
    }

    /**
     * Do weighted average of DCT coefficents of two blocks. result =
     * (1-k)this+(k)target the resulting block is placed in 'this'
     * @param factor
     */
    public void combine(CoefficientBlock target, double factor) {
        blend(target.coefficients, coefficients, factor);
    }

    /**
     * Do weighted average of DCT coefficents of two blocks. target =
     * (1-k)target+(k)b
     * @param factor
     */
    public CoefficientBlock combine(CoefficientBlock b, CoefficientBlock target, double factor) {
        target = targetOrNew(target);
        blend(b.coefficients, target.coefficients, factor);
        return target;
    }

    /**
     * Do weighted average of DCT coefficents of two blocks. target =
     * (1-k)target+(k)coefficients
     * @param coefficients
     * @param target
     * @param factor
     */
    static void blend(short[][] coefficients, short[][] target, double factor) {
        for (int point1 = 0; point1 < coefficients.length; point1++) {
            for (int col = 0; col < coefficients[point1].length; col++) {
                // The factor is not clamped. With target 100, source 50 and factor 0.25: 75 + 12.5
                // = 87.5, stored as 87 because the cast truncates toward zero. Results beyond the
                // short range wrap on the cast.
                target[point1][col] = (short) (target[point1][col] * (1 - factor) + coefficients[point1][col] * factor);
            }
        }
    }

    /**
     * Do weighted average of DCT coefficents of two blocks. result =
     * (1-alpha/255)this+(alpha/255)a, placed in 'this'
     * @param target alpha channel. Values range from 0..255
     */
    public void combine(short[][] a, short[][] target) {
        blendByMask(a, coefficients, target);
    }

    /**
     * Do weighted average of DCT coefficents of two blocks. result =
     * (1-alpha/255)this+(alpha/255)b, placed in 'this'
     * @param alpha alpha channel. Values range from 0..255
     */
    public void combine(CoefficientBlock b, short[][] alpha) {
        blendByMask(b.coefficients, coefficients, alpha);
    }

    /**
     * Do weighted average of DCT coefficents of two blocks. target =
     * (1-alpha/255)target+(alpha/255)b
     * @param alpha alpha channel. Values range from 0..255
     */
    public CoefficientBlock combine(CoefficientBlock b, CoefficientBlock target, CoefficientBlock alpha) {
        target = targetOrNew(target);
        blendByMask(b.coefficients, target.coefficients, alpha.coefficients);
        return target;
    }

    /**
     * Do weighted average of DCT coefficents of two blocks. target =
     * (1-a/255)target+(a/255)coefficients
     * @param coefficients
     * @param a
     * @param target
     */
    static void blendByMask(short[][] coefficients, short[][] target, short[][] a) {
        for (int i = 0; i < coefficients.length; i++) {
            for (int l = 0; l < coefficients[i].length; l++) {

                // The weight is per element: a mask value of 51 gives 0.2, so target 100 and
                // source 200 become 80 + 40 = 120. A value of 0 keeps target, and 255 takes the
                // source.
                float alpha = a[i][l] / 255f;

                target[i][l] = (short) (target[i][l] * (1 - alpha) + coefficients[i][l] * alpha);
            }
        }
    }

    /**
     * Average of DCT coefficents of two blocks. The result is placed in 'this'
     * @param a
     */
    public void average(short[][] a) {
        averageInto(a, coefficients);
    }

    /**
     * Average of DCT coefficents of two blocks. The resulting coefficients are
     * placed in 'this'
     * @param target
     */
    public void average(CoefficientBlock target) {
        averageInto(target.coefficients, coefficients);
    }

    /**
     * Average of DCT coefficents of two blocks. The resulting coefficients are
     * placed in 'target'
     * @param target
     * @return object
     */
    public static CoefficientBlock average(CoefficientBlock b, CoefficientBlock target) {
        target = target.targetOrNew(target);
        averageInto(b.coefficients, target.coefficients);
        return target;
    }

    /**
     * Average of DCT coefficents of two blocks. The resulting coefficients are
     * placed in 'target'
     * @param coefficients
     * @param target
     */
    static void averageInto(short[][] coefficients, short[][] target) {
        for (int i = 0; i < coefficients.length; i++) {
            for (int l = 0; l < coefficients[i].length; l++) {
                // The sum is formed in int, so it cannot overflow, and the halved value always
                // fits a short. Division truncates toward zero: 3 and 4 give 3, and 3 and -4 give
                // 0.
                target[i][l] = (short) ((target[i][l] + coefficients[i][l]) / 2);
            }
        }
    }

    /**
     * Multiplies all coefficients in 'this' with 'scalar' the result is placed
     * in this coefficient block.
     * @param scalar
     */
    public void multiply(double scalar) {
        for (int i = 0; i < coefficients.length; i++) {
            for (int l = 0; l < coefficients[i].length; l++) {
                // The compound assignment truncates toward zero: 7 * 0.5 gives 3 and -7 * 0.5
                // gives -3.
                coefficients[i][l] *= scalar;
            }
        }
    }

    /**
     * Multiplies the DC coefficient in 'this' with 'scalar'.
     * @param scalar
     */
    public void multiplyDC(double scalar) {
        coefficients[0][0] *= scalar;
    }

    /**
     * Multiplies all coefficients except the DC coefficient in 'this' with
     * 'scalar'.
     * @param scalar
     */
    public void multiplyAC(double scalar) {
        // The DC is saved and restored so that only the AC terms are scaled.
        short dc = coefficients[0][0];
        multiply(scalar);
        coefficients[0][0] = dc;
    }

    public void multiply(CoefficientBlock b) {
        multiply(b.coefficients, coefficients);
    }

    public void multiply(short[][] a) {
        multiply(a, coefficients);
    }

    /**
     * multiply all coefficients in 'coefficients' with the corresponding
     * coefficients in 'target' the result is placed in 'target'
     * @param coefficients
     * @param target
     */
    public static void multiply(short[][] coefficients, short[][] target) {
        for (int i = 0; i < coefficients.length; i++) {
            for (int l = 0; l < coefficients[i].length; l++) {
                // The product is formed in int and wraps when cast: 300 * 300 = 90000 is stored as
                // 24464.
                target[i][l] = (short) (coefficients[i][l] * target[i][l]);
            }
        }
    }

    /**
     * Preserves DC coefficient but truncates all other coefficients (sets to 0).
     */
    public void removeAC() {
        // The DC is kept aside because the loop below also clears index [0][0].
        short dcR = coefficients[0][0];

        for (int i = 0; i < coefficients.length; i++) {
            for (int l = 0; l < coefficients[i].length; l++) {
                coefficients[i][l] = 0;
            }
        }
        coefficients[0][0] = dcR;

    }

    /**
     * A null target takes over the spare array, and the field is cleared so this block never
     * writes into an array the new block owns. That array is not zeroed: after a swap it still
     * holds this block's earlier values, so every caller must overwrite each element it relies on.
     */
    private CoefficientBlock targetOrNew(CoefficientBlock tmp) {
        if (tmp == null) {
            tmp = new CoefficientBlock(getScratch());
            this.scratch = null;
        }
        return tmp;
    }

    private short[][] getScratch() {
        if (scratch == null) {
            // The shape comes from the row count and the first row's length, so blocks must be
            // rectangular with at least one row; an empty block throws here.
            this.scratch = new short[coefficients.length][coefficients[0].length];
        }
        return scratch;
    }

    private void swapScratch() {
        // The old array becomes the next spare rather than garbage, so repeated in-place rotations
        // allocate only once.
        short[][] tmp = this.coefficients;
        this.coefficients = getScratch();
        this.scratch = tmp;
    }
}

/*
 * Toggles between a plain and a horizontally mirrored image, applying the flip either to a bitmap
 * copy or to a drawing matrix.
 */
package hu.alnonor.reflection.effectpage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import java.util.Random;

public enum MirrorEffect {
    NO_MIRROR, MIRROR;

    public MirrorEffect switchEffect() {
        MirrorEffect ret;
        if (this == MIRROR)
            ret = NO_MIRROR;
        else ret = MIRROR;
        return ret;
    }

    public Bitmap mirror(Bitmap srcBitmap) {
        Bitmap ret = srcBitmap;
        if (this != NO_MIRROR) {
            ret = flip(srcBitmap);
        }
        return ret;
    }

    public Matrix applyEffectToMatrix(Matrix matrix) {
        if (this == MIRROR) {
            // With no pivot this flips about x = 0, so drawn content lands at negative x unless
            // the caller translates the matrix.
            matrix.preScale(-1.0f, 1.0f);
        }
        return matrix;
    }

    private Bitmap flip(final Bitmap src) {

        Matrix m = new Matrix();
        m.preScale(-1, 1);
        // Horizontally flipped copy of the source
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
        // Marks the flipped copy with the default 160-dpi density so it is scaled like a baseline
        // asset when drawn.
        dst.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return dst;
    }

    public static MirrorEffect getRandom(Random random) {
        MirrorEffect[] effects = MirrorEffect.values();
        int value = random.nextInt(effects.length);
        return effects[value];
    }
}

/*
 * Four rotation steps that can either produce a rotated bitmap copy or add the rotation to an
 * existing Matrix, with getNext cycling through them in declaration order.
 */
package hu.alnonor.reflection.effectpage;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.Random;

public enum RotateEffect {

    /**
     * Android's Matrix treats positive degrees as clockwise, so these negative angles turn the
     * image counterclockwise.
     */
    NO_ROTATE(0), ROTATE_90(-90), ROTATE_180(-180), ROTATE_270(-270);
    private int angle;

    private RotateEffect(int angle) {
        this.angle = angle;
    }

    public RotateEffect getNext() {
        RotateEffect[] effects = RotateEffect.values();
        int nextOrdinal = ordinal() + 1;
        if (nextOrdinal >= effects.length) {
            nextOrdinal = 0;
        }
        return effects[nextOrdinal];
    }

    public Bitmap rotate(Bitmap bitmap) {
        // NO_ROTATE returns the same bitmap object without making a copy.
        if (this != NO_ROTATE) {
            return rotateBitmap(bitmap);
        }
        return bitmap;
    }

    private Bitmap rotateBitmap(Bitmap bitmap) {
        Matrix m = new Matrix();
        m.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    public Matrix applyEffectToMatrix(Matrix matrix) {
        // Changes the matrix it is given and returns that same matrix, so calls can be chained.
        matrix.postRotate(angle);
        return matrix;
    }

    public static RotateEffect getRandom(Random random) {
        RotateEffect[] values = RotateEffect.values();
        int index = random.nextInt(values.length);
        return values[index];
    }
}

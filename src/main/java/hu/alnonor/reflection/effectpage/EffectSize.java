/*
 * Holds a scale factor and shrinks bitmaps by it; setSize clamps to the range 0.1 to 1, while the
 * constructor stores its value unchecked.
 */
package hu.alnonor.reflection.effectpage;

import android.graphics.Bitmap;

public class EffectSize {
    private float size = 0.5f;

    public EffectSize(float size) {
        this.size = size;
    }

    public void setSize(float size) {
        if (size >= 1)
            this.size = 1f;
        else if (size < 0.1f)
            this.size = 0.1f;
        else this.size = size;
    }

    public float getSize() {
        return size;
    }

    public Bitmap resize(Bitmap bitmap) {
        // Casts truncate: a 101-pixel width at 0.5 becomes 50.
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * size), (int) (bitmap.getHeight() * size), true);
    }
}

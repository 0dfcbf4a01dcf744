/*
 * Enumerates zoom levels, each a scale factor with a selector drawable. A level is applied either
 * by scaling a bitmap and cropping its center or by scaling a drawing matrix, and getNext and
 * getRandom choose levels.
 */
package hu.alnonor.reflection.effectpage;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import hu.alnonor.reflection.R;

import java.util.Random;

public enum ImageSize {

    SAME_SIZE(1f, R.drawable.scale0), BIG(1.2f, R.drawable.scale1), LARGE(1.5f, R.drawable.scale2), HUGE(2f, R.drawable.scale3);

    private float sizeValue;
    private int backgroundResource;

    private ImageSize(float size, int backgroundResource) {
        this.sizeValue = size;
        this.backgroundResource = backgroundResource;
    }

    public ImageSize getNext() {
        ImageSize[] sizes = ImageSize.values();
        int ordinal = this.ordinal() + 1;
        if (ordinal >= sizes.length) {
            ordinal = 0;
        }
        return sizes[ordinal];
    }

    public Bitmap resize(Bitmap bitmap) {
        Bitmap ret = bitmap;
        if (this != SAME_SIZE) {
            // Getting the width of the given image.
            int w = bitmap.getWidth();

            // Offset that centers the crop: for w = 100 and LARGE, 150 / 2 - 50 = 25, so the crop
            // keeps pixels 25 through 124.
            float xy = (w * sizeValue) / 2.0f - w / 2;

            ret = Bitmap.createScaledBitmap(ret, (int) (w * sizeValue), (int) (w * sizeValue), true);

            // Cropping back to w by w keeps the output the same width as the input, so the zoom
            // enlarges the content rather than the bitmap.
            ret = Bitmap.createBitmap(ret, (int) xy, (int) xy, w, w);

        }
        return ret;
    }

    public Matrix applyEffectToMatrix(Matrix matrix, int w, int h) {
        if (this != SAME_SIZE) {
            // preScale pivots about the point (w, h), which stays fixed while everything else
            // scales away from it.
            matrix.preScale(sizeValue, sizeValue, w, h);
        }
        return matrix;
    }

    public static ImageSize getRandom(Random random) {
        ImageSize[] sizes = ImageSize.values();
        int value = random.nextInt(sizes.length);
        return sizes[value];
    }

    public int getBackgroundResource() {
        return backgroundResource;
    }
}

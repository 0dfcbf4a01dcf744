/*
 * Enumerates blur settings, each pairing a blur radius with a drawable for its selector button;
 * inner and outer variants share radii and differ only in isInnerNeeded. Callers cycle through
 * values with getNext, pick one with getRandom, and apply one to a bitmap with blur.
 */
package hu.alnonor.reflection.effectpage;

import android.graphics.Bitmap;

import hu.alnonor.common.util.image.ImageBlurer;
import hu.alnonor.reflection.R;

import java.util.Random;

public enum BlurEffect {
    NO_BLUR(0, R.drawable.blur0), INNER_ONE(10, R.drawable.blur1), INNER_TWO(25, R.drawable.blur2), INNER_THREE(70, R.drawable.blur3),
    OUTER_ONE(10, R.drawable.blur4), OUTER_TWO(25, R.drawable.blur5), OUTER_THREE(70, R.drawable.blur6);

    private int blurRadius;
    private int backgroundResource;

    private BlurEffect(int blurRadius, int backgroundResource) {
        this.blurRadius = blurRadius;
        this.backgroundResource = backgroundResource;
    }

    /**
     * Wraps after the last constant: OUTER_THREE has ordinal 6, the next index 7 equals the seven
     * values, so NO_BLUR is returned.
     */
    public BlurEffect getNext() {
        BlurEffect[] effects = BlurEffect.values();
        int ordinal = this.ordinal() + 1;
        if (ordinal >= effects.length) {
            ordinal = 0;
        }
        return effects[ordinal];
    }

    public Bitmap blur(Bitmap src) {
        Bitmap ret = src;
        // NO_BLUR returns the very same bitmap object, not a copy.
        if (this != NO_BLUR) {
            ImageBlurer blurer = new ImageBlurer(ret);
            ret = blurer.fastblur(ret, blurRadius);
        }
        return ret;
    }

    /**
     * Only the three OUTER constants yield false; every other constant, NO_BLUR included, yields
     * true.
     */
    public boolean isInnerNeeded() {
        boolean ret = true;
        switch (this) {
            case OUTER_ONE:
                ret = false;
                break;
            case OUTER_TWO:
                ret = false;
                break;
            case OUTER_THREE:
                ret = false;
                break;
        }
        return ret;
    }

    public static BlurEffect getRandom(Random random) {
        BlurEffect[] effects = BlurEffect.values();
        // nextInt over the value count gives each of the seven constants an equal chance.
        int value = random.nextInt(effects.length);
        return effects[value];
    }

    public int getBackgroundResource() {
        return backgroundResource;
    }

}

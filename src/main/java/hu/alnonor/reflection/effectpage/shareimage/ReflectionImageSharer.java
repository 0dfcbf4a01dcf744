/*
 * Gives the shared image sharer the text that goes with a shared image, read from the
 * share_intent_text string through the Resources passed in.
 */
package hu.alnonor.reflection.effectpage.shareimage;

import android.content.res.Resources;

import hu.alnonor.common.effectpage.shareimage.ImageSharer;
import hu.alnonor.reflection.R;

public class ReflectionImageSharer extends ImageSharer {
    @Override
    protected String getShareText(Resources resources) {
        return resources.getString(R.string.share_intent_text);
    }
}

/*
 * Handles images shared into the app and tells the shared receiver to continue to
 * ReflectionListFeaturesActivity, the page where effects are picked.
 */
package hu.alnonor.reflection.gallerybrowser;

import android.app.Activity;

import hu.alnonor.common.gallerybrowser.ShareIntentReceiver;
import hu.alnonor.reflection.listpage.ReflectionListFeaturesActivity;

public class ReflectionShareIntentReceiver extends ShareIntentReceiver {
    @Override
    protected Class<? extends Activity> getNextActivityClass() {
        return ReflectionListFeaturesActivity.class;
    }
}

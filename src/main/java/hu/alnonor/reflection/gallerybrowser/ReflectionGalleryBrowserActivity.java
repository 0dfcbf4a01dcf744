/*
 * Gallery browser for this app. It tells the shared browser to open ReflectionListFeaturesActivity
 * next and to save under the directory name "Reflection". It reports every activity start to the
 * analytics helper, and only after the superclass onStart has run.
 */
package hu.alnonor.reflection.gallerybrowser;

import hu.alnonor.common.gallerybrowser.GalleryBrowserActivity;
import hu.alnonor.common.util.GAnalyticsHelper;
import hu.alnonor.reflection.listpage.ReflectionListFeaturesActivity;

public class ReflectionGalleryBrowserActivity extends GalleryBrowserActivity {

    @Override
    protected Class<ReflectionListFeaturesActivity> getListFeaturesActivityClass() {
        return ReflectionListFeaturesActivity.class;
    }

    @Override
    protected String getDirectoryNameToSave() {
        return "Reflection";
    }

    @Override
    public void onStart() {
        super.onStart();
        GAnalyticsHelper.activityStart(this);
    }

}

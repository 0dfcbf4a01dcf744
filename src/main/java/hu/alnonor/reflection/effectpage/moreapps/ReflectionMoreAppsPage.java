/*
 * Supplies the app-specific values that the shared more-apps page asks for: a preferences key
 * taken from ReflectionConstants, a display name, a lowercase name key and one extra click
 * listener. The layout and starting activity go straight to the superclass constructor.
 * setupAdditionalListeners then looks up a view inside that layout and, when it is tapped, opens
 * the store page for a fixed package.
 */
package hu.alnonor.reflection.effectpage.moreapps;

import android.app.Activity;
import android.view.View;

import hu.alnonor.common.moreapps.MoreAppsPage;
import hu.alnonor.reflection.R;
import hu.alnonor.reflection.util.ReflectionConstants;

public class ReflectionMoreAppsPage extends MoreAppsPage {

    public ReflectionMoreAppsPage(View laputaMoreappsLayout, Activity starterActivity) {
        super(laputaMoreappsLayout, starterActivity);
    }

    @Override
    public String getPrefsKey() {
        return ReflectionConstants.PREFS_KEY;
    }

    @Override
    public String getAppName() {
        return "Reflection";
    }

    @Override
    public void setupAdditionalListeners(final Activity starterActivity) {
        // findViewById returns null if this layout has no view with the morepageInstashape id, and
        // the listener call on the next line then throws.
        View reflectionLayout = moreappsLayout.findViewById(R.id.morepageInstashape);
        reflectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGooglePlayPage(starterActivity, "hu.alnonor.instashapepro");
            }
        });
      }

    @Override
    public String getAppNameKey() {
        return "reflection";
    }

}

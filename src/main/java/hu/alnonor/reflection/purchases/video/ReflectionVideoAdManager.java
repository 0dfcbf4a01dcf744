/*
 * Supplies the video-ad app and zone identifiers to VideoAdManager, which is built from the
 * activity and preferences given to the constructor.
 */
package hu.alnonor.reflection.purchases.video;

import android.app.Activity;
import android.content.SharedPreferences;

import hu.alnonor.common.listpage.purchases.video.VideoAdManager;

public class ReflectionVideoAdManager extends VideoAdManager {

	public ReflectionVideoAdManager(Activity baseActivity, SharedPreferences preferences) {
		super(baseActivity, preferences);
	}

	@Override
	public String getVideoAppId() {
		return "YOUR_VIDEO_APP_ID"; 
	}

	@Override
	public String getZoneId() {
		return "YOUR_VIDEO_ZONE_ID";
	}

}

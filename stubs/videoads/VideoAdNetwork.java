package videoads;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the video-ad network, which is not rebuilt here: it takes the app and zone ids
 * and never has an ad to show.
 */
public class VideoAdNetwork {

	private static final String TAG = "VideoAdNetwork";

	public static void configure(Activity activity, String appId, String zoneId) {
		Log.i(TAG, "configured app " + appId + ", zone " + zoneId);
	}

	public static boolean isAdAvailable(String zoneId) {
		return false;
	}

	public static void showAd(String zoneId) {
		Log.i(TAG, "no ad to show in zone " + zoneId);
	}
}

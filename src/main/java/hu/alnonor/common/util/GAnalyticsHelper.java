package hu.alnonor.common.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Analytics, which is not rebuilt here: every hit is only written to the log.
 */
public class GAnalyticsHelper {

	private static final String TAG = "GAnalyticsHelper";

	public enum Category {
		ListPage, EffectPage
	}

	public enum Action {
		ButtonPressed
	}

	public static void activityStart(Activity activity) {
		Log.i(TAG, "activity start: " + activity.getClass().getSimpleName());
	}

	public static void trackEvent(Context context, Category category, Action action, String label, Long value) {
		Log.i(TAG, "event: " + category + " / " + action + " / " + label + " / " + value);
	}

	public static void trackFalseBoughtEvent(Context context, String message) {
		Log.w(TAG, "false bought: " + message);
	}
}

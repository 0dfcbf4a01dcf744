package hu.alnonor.common.listpage.purchases.video;

import android.app.Activity;
import android.content.SharedPreferences;

import videoads.VideoAdNetwork;

/**
 * Video ads that unlock a shape group when watched, through the ad network with this app's ids.
 */
public abstract class VideoAdManager {

	protected final Activity baseActivity;
	protected final SharedPreferences preferences;

	public VideoAdManager(Activity baseActivity, SharedPreferences preferences) {
		this.baseActivity = baseActivity;
		this.preferences = preferences;
		VideoAdNetwork.configure(baseActivity, getVideoAppId(), getZoneId());
	}

	public abstract String getVideoAppId();

	public abstract String getZoneId();

	public boolean isVideoAvailable() {
		return VideoAdNetwork.isAdAvailable(getZoneId());
	}

	public void playVideo() {
		VideoAdNetwork.showAd(getZoneId());
	}
}

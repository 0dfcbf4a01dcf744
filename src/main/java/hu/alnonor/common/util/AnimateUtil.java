/*
 * Fades a view in or out over 300 ms; fadeOut hides the view only once the fade has ended.
 */
package hu.alnonor.common.util;

import android.view.View;

public class AnimateUtil {

	private static final long FADE_DURATION = 300;

	public void fadeIn(View view) {
		view.setVisibility(View.VISIBLE);
		view.setAlpha(0f);
		view.animate().alpha(1f).setDuration(FADE_DURATION);
	}

	public void fadeOut(final View view) {
		view.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				// INVISIBLE, unlike GONE, keeps the view's layout space.
				view.setVisibility(View.INVISIBLE);
			}
		});
	}
}

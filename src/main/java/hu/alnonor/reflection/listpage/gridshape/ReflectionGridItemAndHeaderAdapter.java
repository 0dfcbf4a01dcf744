/*
 * Chooses the unlock-icon bitmap that the inherited GridItemAndHeaderAdapter gets for an
 * UnlockType, through the bitmapForLockType hook it overrides. Each of the five handled types has
 * its own drawable, decoded on first need and kept in a field so later calls reuse it. A type that
 * unlockedCheck reports as unlocked, or one with no case here such as BASIC, yields null.
 */
package hu.alnonor.reflection.listpage.gridshape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import hu.alnonor.common.listpage.UnlockType;
import hu.alnonor.common.listpage.griditem.GridItemAndHeaderAdapter;
import hu.alnonor.common.listpage.griditem.TransformedGridItem;
import hu.alnonor.reflection.R;

import java.util.List;

public class ReflectionGridItemAndHeaderAdapter extends GridItemAndHeaderAdapter {

	public ReflectionGridItemAndHeaderAdapter(Context context, List<TransformedGridItem> items, int headerResId) {
		super(context, items, headerResId);
	}

	/**
	 * Per-type caches, null until that type is first requested while locked; nothing here clears
	 * them, so each decoded bitmap stays held as long as the adapter does.
	 */
	Bitmap buy;
	Bitmap rate;
	Bitmap video;
	Bitmap insta;
	Bitmap facebook;
	
	/**
	 * A null type makes the switch throw NullPointerException before any case runs.
	 */
	@Override
	protected Bitmap bitmapForLockType(UnlockType type) {
		Bitmap bmp = null;
		switch (type) {
		case BUYABLE:
			// unlockedCheck receives the cached bitmap, which is still null on the first call for
			// this type; only on a false result is the drawable decoded, with null options meaning
			// default decoding.
			if (!unlockedCheck(type, buy)) {
				if (buy == null) {
					buy = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.unlock_pro, null);
				}
				bmp = buy;
			}
			break;
		case VIDEO_AD:
			if (!unlockedCheck(type, video)) {
				if (video == null) {
					video = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.unlock_video, null);
				}
				bmp = video;
			}
			break;
		case INSTAGRAM:
			if (!unlockedCheck(type, insta)) {
				if (insta == null) {
					insta = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.unlock_instagram, null);
				}
				bmp = insta;
			}
			break;
		case RATE:
			if (!unlockedCheck(type, rate)) {
				if (rate == null) {
					rate = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.unlock_rate, null);
				}
				bmp = rate;
			}
			break;
		case FACEBOOK:
			if (!unlockedCheck(type, facebook)) {
				if (facebook == null) {
					facebook = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.unlock_fb, null);
				}
				bmp = facebook;
			}
			break;
		}
		return bmp;
	}


}

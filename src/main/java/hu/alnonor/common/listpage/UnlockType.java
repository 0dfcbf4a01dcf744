package hu.alnonor.common.listpage;

/**
 * How a group of shapes is unlocked.
 */
public enum UnlockType {
	BASIC, BUYABLE, VIDEO_AD, INSTAGRAM, RATE, FACEBOOK
}

package hu.alnonor.common.listpage.purchases.inapp;

/**
 * What the in-app purchase shows to the user.
 */
public interface InappUI {

	void setWaitScreen(boolean set);

	void complain(String message);
}

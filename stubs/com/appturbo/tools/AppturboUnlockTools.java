package com.appturbo.tools;

/**
 * Stand-in for AppTurbo's promotion library: no promotion time frame is known here, so it is
 * always closed.
 */
public class AppturboUnlockTools {

	public static boolean inTimeFrame() {
		return false;
	}
}

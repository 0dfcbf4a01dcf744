/*
 * Holds one reassignable static string used as the reflection preferences key.
 */
package hu.alnonor.reflection.util;

public class ReflectionConstants {

	public static String PREFS_KEY = "ReflectionPrefs";
	
}

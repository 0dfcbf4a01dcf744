/*
 * Holds permission name constants as string fields for code lookup.
 */
package hu.alnonor.reflection;

public final class Manifest {

    public static final class permission {
        public static final String MANAGE_DOCUMENTS = "android.permission.MANAGE_DOCUMENTS";
    }
}

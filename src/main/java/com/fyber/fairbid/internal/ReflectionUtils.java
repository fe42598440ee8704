package com.fyber.fairbid.internal;

public final class ReflectionUtils {

    public static boolean classExists(String className) {
        try {
            // This loads and initializes the class, so its static initializers run.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads a public static String field, or gives the fallback when the class or field can't be
     * read.
     */
    public static String getStaticStringField(String className, String fieldName, String fallback) {
        try {
            // A field holding null is returned as null, not as the fallback.
            return (String) Class.forName(className).getField(fieldName).get(null);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return fallback;
        }
    }
}

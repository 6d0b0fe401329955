package syvonor.imagedownloaderpro.util;

/**
 * Generic, so a wrapped value keeps its static type at the call site.
 */
public class PreconditionUtil {
    // Returns the argument unchanged
    public static <T> T passThrough(T argument) {
        return argument;
    }
}

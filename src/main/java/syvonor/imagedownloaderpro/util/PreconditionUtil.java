package syvonor.imagedownloaderpro.util;

/**
 * Generic, so a wrapped value keeps its static type at the call site.
 */
public class PreconditionUtil {
    // Returns the argument unchanged
    public static <T> T passThrough(T argument) {
        return argument;
    }

    // Returns the argument, or throws NullPointerException when it is null
    public static <T> T checkNotNull(T argument) {
        if (argument == null) {
            throw new NullPointerException();
        }
        return argument;
    }
}

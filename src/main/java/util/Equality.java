package util;

/**
 * Equality of two values that may be null.
 */
public class Equality {

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}

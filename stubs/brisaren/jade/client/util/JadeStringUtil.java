package brisaren.jade.client.util;

/** Stand-in for the host framework's string helpers. */
public class JadeStringUtil {

    /** True for null or a string of blanks. */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}

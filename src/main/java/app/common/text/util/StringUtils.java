/*
 * Joins text with the string form of value; a null value appears as "null".
 */
package app.common.text.util;

/**
 * Text joining used in adapter error messages.
 */
public class StringUtils {

    public static String concat(String text, Object value) {
        return text + value;
    }
}

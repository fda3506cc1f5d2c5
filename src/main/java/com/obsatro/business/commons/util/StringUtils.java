package com.obsatro.business.commons.util;

/**
 * Extra String utilities.
 */
public final class StringUtils {

    /**
     * Joins the input strings. if the string list is empty, the str is filled with: "<empty>".
     * 
     * @param strings
     *            the strings to join.
     * @return the result.
     */
    public static String join(String... strings) {
        String str;
        // A null or empty array gives the "<empty>" marker rather than an empty string.
        if (strings == null || strings.length == 0) {
            str = "<empty>";
        } else {
            StringBuilder builder = new StringBuilder();
            for (String s : strings) {
                // Each element gets a comma in front, and the first comma is removed afterwards.
                // Null elements appear as "null", so ("a", null) gives "a,null".
                builder.append(",").append(s);
            }
            // Drops the leading comma added before the first element.
            str = builder.substring(1);
        }
        return str;
    }

    /**
     * Checks if a CharSequence is whitespace, empty ("") or null.
     * 
     * @param s
     *            the CharSequence to check, may be null
     * @return true if the CharSequence is null, empty or whitespace.
     */
    public static boolean isBlank(CharSequence s) {
        // Uses trim, so only characters up to U+0020 count as blank here, not every Unicode space.
        return s == null || s.toString().trim().length() == 0;
    }

    /**
     * Checks that a String is not empty and not null nor stands only of white spaces.
     * 
     * @param string
     *            the input string.
     * @return true if so.
     */
    public static boolean isNotBlank(String string) {
        // A string made only of spaces gives false here, while isNotEmpty gives true for it.
        return string != null && string.trim().length() > 0;
    }

    /**
     * Checks that a String is not empty and not null.
     * 
     * @param string
     *            the input string.
     * @return true if so.
     */
    public static boolean isNotEmpty(String string) {
        return string != null && string.length() > 0;
    }

}

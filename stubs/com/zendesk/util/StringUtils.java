// Stand-in for the Zendesk Support SDK 1.x (com.zendesk:sdk), which no Maven registry reachable here
// serves.
package com.zendesk.util;

public class StringUtils {
    /** True when the text is not null and has at least one character. */
    public static boolean hasLength(String text) {
        return text != null && text.length() > 0;
    }
}

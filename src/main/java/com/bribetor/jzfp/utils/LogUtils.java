/*
 * Builds log tags like "tag_log_OrderView" from a class's simple name.
 */
package com.bribetor.jzfp.utils;

public class LogUtils {
    public static String makeLogTag(Class cls) {
        return "tag_log_" + cls.getSimpleName();
    }
}

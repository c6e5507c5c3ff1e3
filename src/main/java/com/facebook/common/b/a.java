/*
 * Static logging front end. Each call first asks the delegate's isLoggable for the level, so no
 * formatting work is done for dropped messages. It then passes the delegate a tag, either the
 * class's simple name or the given tag, together with the formatted text; the delegate starts as
 * b's shared instance.
 */
package com.facebook.common.b;

import android.util.Log;

public class a {
    private static c loggingDelegate = b.getInstance();

    public static boolean isLoggable(int level) {
        return loggingDelegate.isLoggable(level);
    }

    public static void v(Class<?> cls, String msg) {
        if (isLoggable(Log.VERBOSE)) {
            loggingDelegate.v(getTag(cls), msg);
        }
    }

    public static void v(Class<?> cls, String msg, Object arg1, Object arg2) {
        if (isLoggable(Log.VERBOSE)) {
            loggingDelegate.v(getTag(cls), formatString(msg, arg1, arg2));
        }
    }

    public static void v(Class<?> cls, String msg, Object arg1, Object arg2, Object arg3) {
        if (isLoggable(Log.VERBOSE)) {
            // This overload goes through the one-argument v, so the level is tested a second time
            // before the text is sent.
            v(cls, formatString(msg, arg1, arg2, arg3));
        }
    }

    public static void v(Class<?> cls, String msg, Object arg1, Object arg2, Object arg3, Object arg4) {
        if (isLoggable(Log.VERBOSE)) {
            loggingDelegate.v(getTag(cls), formatString(msg, arg1, arg2, arg3, arg4));
        }
    }

    public static void v(Class<?> cls, String msg, Object... args) {
        if (isLoggable(Log.VERBOSE)) {
            loggingDelegate.v(getTag(cls), formatString(msg, args));
        }
    }

    public static void w(String tag, String msg, Object... args) {
        if (isLoggable(Log.WARN)) {
            loggingDelegate.w(tag, formatString(msg, args));
        }
    }

    public static void w(Class<?> cls, String msg, Object... args) {
        if (isLoggable(Log.WARN)) {
            loggingDelegate.w(getTag(cls), formatString(msg, args));
        }
    }

    private static String getTag(Class<?> cls) {
        return cls.getSimpleName();
    }

    private static String formatString(String format, Object... args) {
        // A null locale makes String.format apply no localization; for example "%d items" with 3
        // gives "3 items".
        return String.format(null, format, args);
    }
}

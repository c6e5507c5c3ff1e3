/*
 * A single shared logger that writes to Android's Log, prefixes each tag with the application tag
 * and drops levels below its minimum.
 */
package com.facebook.common.b;

import android.util.Log;

public class b implements c {
    public static final b instance = new b();
    /**
     * Minimum level to log; with Log.WARN, calls at Log.VERBOSE are dropped.
     */
    private int minimumLoggingLevel = Log.WARN;
    private String applicationTag = "unknown";

    public static b getInstance() {
        return instance;
    }

    private b() {
    }

    @Override
    public void v(String tag, String msg) {
        println(Log.VERBOSE, tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        println(Log.WARN, tag, msg);
    }

    private void println(int priority, String tag, String msg) {
        Log.println(priority, prefixTag(tag), msg);
    }

    private String prefixTag(String tag) {
        // With the default application tag, prefixTag("Foo") yields unknown:Foo; a null
        // application tag would leave the tag bare.
        return this.applicationTag != null ? this.applicationTag + ":" + tag : tag;
    }

    @Override
    public boolean isLoggable(int level) {
        return this.minimumLoggingLevel <= level;
    }
}

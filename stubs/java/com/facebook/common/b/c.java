package com.facebook.common.b;

/**
 * Stand-in for the logging interface that the shrunk logger com.facebook.common.b.b implements;
 * no package serves it under this name. Only the members that b implements.
 */
public interface c {
    void v(String tag, String msg);

    void w(String tag, String msg);

    boolean isLoggable(int level);
}

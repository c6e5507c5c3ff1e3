package com.facebook.common.b;

/**
 * Stand-in for the logging interface that the shrunk logger com.facebook.common.b.b implements;
 * no package serves it under this name. Only the members that b implements.
 */
public interface c {
    void a(String tag, String msg);

    void b(String tag, String msg);

    boolean a(int level);
}

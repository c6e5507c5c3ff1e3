package com.facebook.common.b;

import android.util.Log;

public class b implements c {
    public static final b a = new b();
    /**
     * Minimum level to log; with 5, calls at level 2 are dropped.
     */
    private int c = 5;
    private String b = "unknown";

    public static b a() {
        return a;
    }

    private b() {
    }

    @Override
    public void a(String str, String str2) {
        a(2, str, str2);
    }

    @Override
    public void b(String str, String str2) {
        a(5, str, str2);
    }

    private void a(int i, String str, String str2) {
        Log.println(i, a(str), str2);
    }

    /**
     * Prefixes the tag, so "Foo" becomes "unknown:Foo".
     */
    private String a(String str) {
        return this.b != null ? this.b + ":" + str : str;
    }

    @Override
    public boolean a(int i) {
        return this.c <= i;
    }
}

package com.facebook.common.b;

public class a {
    private static c a = b.a();

    public static boolean a(int i) {
        return a.a(i);
    }

    public static void a(Class<?> cls, String str) {
        // The level check comes first so that disabled calls skip formatting.
        if (a(2)) {
            a.a(a(cls), str);
        }
    }

    public static void a(Class<?> cls, String str, Object obj, Object obj2) {
        if (a(2)) {
            a.a(a(cls), a(str, obj, obj2));
        }
    }

    public static void a(Class<?> cls, String str, Object obj, Object obj2, Object obj3) {
        if (a(2)) {
            // Passes the formatted text to the two-argument overload, which checks the level
            // again.
            a(cls, a(str, obj, obj2, obj3));
        }
    }

    public static void a(Class<?> cls, String str, Object obj, Object obj2, Object obj3, Object obj4) {
        if (a(2)) {
            a.a(a(cls), a(str, obj, obj2, obj3, obj4));
        }
    }

    public static void a(Class<?> cls, String str, Object... objArr) {
        if (a(2)) {
            a.a(a(cls), a(str, objArr));
        }
    }

    /**
     * Uses the tag as given instead of a class's simple name.
     */
    public static void a(String str, String str2, Object... objArr) {
        if (a(5)) {
            a.b(str, a(str2, objArr));
        }
    }

    public static void b(Class<?> cls, String str, Object... objArr) {
        if (a(5)) {
            a.b(a(cls), a(str, objArr));
        }
    }

    private static String a(Class<?> cls) {
        return cls.getSimpleName();
    }

    private static String a(String str, Object... objArr) {
        // With a null locale, String.format applies no localization.
        return String.format(null, str, objArr);
    }
}

package com.facebook.common.a;

import com.facebook.common.internal.Preconditions;

import java.util.Arrays;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;

public final class b {
    @CheckReturnValue
    public static boolean a(@Nullable Object obj, @Nullable Object obj2) {
        // Two nulls count as equal, and equals is only called when the first argument is non-null.
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }

    /**
     * A null array hashes to 0, as Arrays.hashCode defines.
     */
    public static int a(@Nullable Object... objArr) {
        return Arrays.hashCode(objArr);
    }

    public static a a(Object obj) {
        return new a(a(obj.getClass()));
    }

    /**
     * Strips anonymous-class digits, then keeps the text after the last '$' or, failing that, the
     * last '.': "com.x.Outer$Inner" gives "Inner".
     */
    private static String a(Class<?> cls) {
        String replaceAll = cls.getName().replaceAll("\\$[0-9]+", "\\$");
        int lastIndexOf = replaceAll.lastIndexOf(36);
        if (lastIndexOf == -1) {
            lastIndexOf = replaceAll.lastIndexOf(46);
        }
        return replaceAll.substring(lastIndexOf + 1);
    }

    public static final class a {
        private a_2 b;
        private final String a;
        private boolean d;
        private a_2 c_3;

        private static final class a_2 {
            @Nullable
            String a;
            a_2 c;
            @Nullable
            Object b;
        }

        /**
         * b is an empty head node and c_3 the tail, so entries hang off b.c in insertion order.
         */
        private a(String str) {
            this.b = new a_2();
            this.c_3 = this.b;
            this.d = false;
            this.a = Preconditions.checkNotNull(str);
        }

        /**
         * Appends at the tail so that toString prints fields in the order they were added.
         */
        private a_2 a() {
            a_2 valueHolder = new a_2();
            this.c_3.c = valueHolder;
            this.c_3 = valueHolder;
            return valueHolder;
        }

        private a b(String str, @Nullable Object obj) {
            a_2 addHolder = a();
            addHolder.b = obj;
            addHolder.a = Preconditions.checkNotNull(str);
            return this;
        }

        public a a(String str, @Nullable Object obj) {
            return b(str, obj);
        }

        /**
         * Ints and booleans are stored as strings, so they are never null and always print.
         */
        public a a(String str, int i) {
            return b(str, String.valueOf(i));
        }

        public a a(String str, boolean z) {
            return b(str, String.valueOf(z));
        }

        @Override
        public String toString() {
            boolean omitNullValues = this.d;
            StringBuilder stringBuilder = new StringBuilder(32);
            stringBuilder.append(this.a);
            stringBuilder.append('{');
            String separator = "";
            // Starts after the head node; with name "x" and value 1 the output is "Foo{x=1}".
            for (a_2 valueHolder = this.b.c; valueHolder != null; valueHolder = valueHolder.c) {
                if (!omitNullValues || valueHolder.b != null) {
                    stringBuilder.append(separator);
                    separator = ", ";
                    // An entry with a null name prints its value alone.
                    if (valueHolder.a != null) {
                        stringBuilder.append(valueHolder.a);
                        stringBuilder.append('=');
                    }
                    stringBuilder.append(valueHolder.b);
                }
            }
            stringBuilder.append('}');
            return stringBuilder.toString();
        }
    }
}

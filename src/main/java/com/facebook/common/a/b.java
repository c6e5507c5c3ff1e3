/*
 * Provides helpers for writing equals, hashCode and toString. equal and hashCode compare or
 * combine values while tolerating nulls, and toStringHelper starts a builder named after the
 * object's class. Each add call appends a name/value entry to a singly linked list, and toString
 * walks that list to print ClassName{name=value, ...}.
 */
package com.facebook.common.a;

import com.facebook.common.internal.Preconditions;

import java.util.Arrays;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;

public final class b {
    @CheckReturnValue
    public static boolean equal(@Nullable Object first, @Nullable Object second) {
        // The same reference, including both null, is equal; otherwise a non-null first decides
        // through its equals, and a null first with a non-null second is unequal.
        return first == second || (first != null && first.equals(second));
    }

    public static int hashCode(@Nullable Object... values) {
        return Arrays.hashCode(values);
    }

    public static ToStringHelper toStringHelper(Object self) {
        return new ToStringHelper(simpleName(self.getClass()));
    }

    private static String simpleName(Class<?> cls) {
        // Numeric inner-class suffixes such as $1 are first reduced to a bare $. The part after
        // the last $, or else after the last dot, is kept, so com.x.Outer$Inner gives Inner and
        // com.x.Foo gives Foo.
        String name = cls.getName().replaceAll("\\$[0-9]+", "\\$");
        int lastSeparator = name.lastIndexOf('$');
        if (lastSeparator == -1) {
            lastSeparator = name.lastIndexOf('.');
        }
        return name.substring(lastSeparator + 1);
    }

    public static final class ToStringHelper {
        private ValueHolder holderHead;
        private final String className;
        private boolean omitNullValues;
        private ValueHolder holderTail;

        private static final class ValueHolder {
            @Nullable
            String name;
            ValueHolder next;
            @Nullable
            Object value;
        }

        /**
         * holderHead is an empty head node and holderTail the tail, so entries hang off holderHead.next
         * in insertion order.
         */
        private ToStringHelper(String className) {
            this.holderHead = new ValueHolder();
            this.holderTail = this.holderHead;
            this.omitNullValues = false;
            this.className = Preconditions.checkNotNull(className);
        }

        private ValueHolder addHolder() {
            ValueHolder valueHolder = new ValueHolder();
            // Linking at the tail and then moving the tail keeps entries in call order without
            // walking the list.
            this.holderTail.next = valueHolder;
            this.holderTail = valueHolder;
            return valueHolder;
        }

        private ToStringHelper addHolder(String name, @Nullable Object value) {
            ValueHolder addHolder = addHolder();
            addHolder.value = value;
            addHolder.name = Preconditions.checkNotNull(name);
            return this;
        }

        public ToStringHelper add(String name, @Nullable Object value) {
            return addHolder(name, value);
        }

        public ToStringHelper add(String name, int value) {
            // Primitives are stored in their string form, so add("n", 3) prints n=3 just as an
            // Integer would.
            return addHolder(name, String.valueOf(value));
        }

        public ToStringHelper add(String name, boolean value) {
            return addHolder(name, String.valueOf(value));
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder(32);
            stringBuilder.append(this.className);
            stringBuilder.append('{');
            String separator = "";
            for (ValueHolder valueHolder = this.holderHead.next; valueHolder != null; valueHolder = valueHolder.next) {
                // Null values are skipped only when omitNullValues is set. The separator goes
                // before every printed entry except the first, so nothing trails the last entry.
                if (!omitNullValues || valueHolder.value != null) {
                    stringBuilder.append(separator);
                    separator = ", ";
                    if (valueHolder.name != null) {
                        stringBuilder.append(valueHolder.name);
                        stringBuilder.append('=');
                    }
                    stringBuilder.append(valueHolder.value);
                }
            }
            stringBuilder.append('}');
            return stringBuilder.toString();
        }
    }
}

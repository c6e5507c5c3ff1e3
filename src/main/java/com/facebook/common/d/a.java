package com.facebook.common.d;

import javax.annotation.Nullable;

public class a {
    public static int a(@Nullable Object obj, @Nullable Object obj2) {
        return a(obj == null ? 0 : obj.hashCode(), obj2 == null ? 0 : obj2.hashCode());
    }

    /**
     * A null argument hashes as 0; a(1, 2) gives (1 + 31) * 31 + 2 = 994.
     */
    public static int a(int i, int i2) {
        return (((i + 31) * 31) + i2);
    }
}

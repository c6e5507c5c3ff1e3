/*
 * Combines two hash codes into one int with a fixed 31-based formula, and the Object overload
 * feeds the int overload.
 */
package com.facebook.common.d;

import javax.annotation.Nullable;

public class a {
    public static int hashCode(@Nullable Object first, @Nullable Object second) {
        return hashCode(first == null ? 0 : first.hashCode(), second == null ? 0 : second.hashCode());
    }

    /**
     * A null argument hashes as 0; hashCode(1, 2) gives (1 + 31) * 31 + 2 = 994.
     */
    public static int hashCode(int first, int second) {
        return (((first + 31) * 31) + second);
    }
}

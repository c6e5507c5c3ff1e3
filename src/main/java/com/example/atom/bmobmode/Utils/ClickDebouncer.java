/*
 * Treats a click as too fast if it comes less than 2000 ms after the last accepted one; rejected
 * clicks don't restart that window.
 */
package com.example.atom.bmobmode.Utils;

/**
 * 防抖
 */
public class ClickDebouncer {
    private static long lastClickTime;

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastClickTime;
        if (0 < timeDiff && timeDiff < 2000) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}

/*
 * Holds one eagerly created instance; init hands the application to Fresco, which must happen
 * before any Fresco image view is inflated.
 */
package com.example.atom.bmobmode.core;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * 应用启动时初始化第三方库（Fresco）。
 */
public class AppInitializer {
    private static final AppInitializer instance = new AppInitializer();

    public static AppInitializer getInstance() {
        return instance;
    }

    public void init(Application application) {
        Fresco.initialize(application);
    }
}

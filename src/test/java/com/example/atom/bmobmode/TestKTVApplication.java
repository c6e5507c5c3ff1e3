package com.example.atom.bmobmode;

import com.facebook.soloader.SoLoader;

/** The app's own application, with Fresco's native loader in test mode (Robolectric has no .so folder). */
public class TestKTVApplication extends KTVApplication {
    @Override
    public void onCreate() {
        // Set before super.onCreate so anything it loads through SoLoader sees test mode.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}

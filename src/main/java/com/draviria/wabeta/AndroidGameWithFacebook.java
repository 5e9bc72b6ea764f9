/*
 * Forwards each lifecycle callback and activity result to one Facebook UiLifecycleHelper, after
 * the libGDX application has handled it first. Subclasses must supply the platform services the
 * game asks for: cross-promotion image downloads, acquiring and releasing database helpers keyed
 * by a type string and the asking class, and writing shared preferences.
 */
package com.draviria.wabeta;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.facebook.UiLifecycleHelper;

/**
 * The game's activity base: the libGDX Android application with the Facebook session carried
 * through the activity's lifecycle and results.
 */
public abstract class AndroidGameWithFacebook extends AndroidApplication {

    /**
     * Null until onCreate runs; the other overrides rely on Android calling onCreate before any of
     * them.
     */
    private UiLifecycleHelper facebookUiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login handlers follow the session's state themselves, so no callback is kept here.
        facebookUiHelper = new UiLifecycleHelper(this, null);
        facebookUiHelper.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        facebookUiHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        facebookUiHelper.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        facebookUiHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        facebookUiHelper.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the helper unfiltered, so results for the Facebook SDK's own
        // requests reach its session whatever request codes the game itself uses.
        facebookUiHelper.onActivityResult(requestCode, resultCode, data);
    }

    public abstract void downloadXpromoImage(String gameStoragePath, int downloadId, String url, String relativePath,
            String subFolder, String finalFileName);

    public abstract void getHelper(String dbType, Class asking_class);

    public abstract void releaseHelper(String dbType, Class asking_class);

    public abstract void putSharedPreferences(String key, String value);
}

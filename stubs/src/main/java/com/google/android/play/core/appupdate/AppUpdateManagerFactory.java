// Stand-in for Play Core's AppUpdateManagerFactory (whose real manager needs the Play Store, absent here): hands out the library's own FakeAppUpdateManager for a store with no update, or with the version code a test sets in availableVersionCode.
package com.google.android.play.core.appupdate;

import android.content.Context;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

public class AppUpdateManagerFactory {

    /** The version code the store offers (0, the default: no update); a test sets it before the app starts. */
    public static int availableVersionCode = 0;

    public static AppUpdateManager create(Context context) {
        FakeAppUpdateManager manager = new FakeAppUpdateManager(context);
        if (availableVersionCode > 0) manager.setUpdateAvailable(availableVersionCode);
        else manager.setUpdateNotAvailable();
        return manager;
    }
}

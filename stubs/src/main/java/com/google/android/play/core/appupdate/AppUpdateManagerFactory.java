// Stand-in for Play Core's AppUpdateManagerFactory (whose real manager needs the Play Store, absent here): hands out the library's own FakeAppUpdateManager for a store with no update.
package com.google.android.play.core.appupdate;

import android.content.Context;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

public class AppUpdateManagerFactory {

    public static AppUpdateManager create(Context context) {
        FakeAppUpdateManager manager = new FakeAppUpdateManager(context);
        manager.setUpdateNotAvailable();
        return manager;
    }
}

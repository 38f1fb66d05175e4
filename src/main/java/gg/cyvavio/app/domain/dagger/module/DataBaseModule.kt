/*
 * Provides the single local database wrapper, opening or creating a store named cyvavio_data.
 */
package gg.cyvavio.app.domain.dagger.module

import android.app.Application
import dagger.Module
import dagger.Provides
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.utils.WaspDbWarp
import javax.inject.Singleton
import net.veldefen.waspdb.WaspFactory

@Module
class DataBaseModule {

    @Provides
    @Singleton
    internal fun provideChatDatabase(application: Application): WaspDbWarp {
        try {
            // Uses the App instance's files directory when the application reports no cache
            // directory; otherwise it uses the cache directory.
            if (application.cacheDir == null)
                return WaspDbWarp(WaspFactory.openOrCreateDatabase(App.getInstance().filesDir.path, "cyvavio_data", null))
            else
                return WaspDbWarp(WaspFactory.openOrCreateDatabase(application.cacheDir.path, "cyvavio_data", null))

        } catch (e: Exception) {
            // Any failure while opening yields a wrapper around null instead of throwing, so
            // building the graph does not fail here.
            return WaspDbWarp(null)
        }
    }
}

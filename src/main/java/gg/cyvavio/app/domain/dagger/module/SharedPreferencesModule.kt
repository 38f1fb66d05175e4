/*
 * Supplies the application's default SharedPreferences, a LocalData wrapper around them, and the
 * shared AppDataCache, each as a singleton of the graph.
 */
package gg.cyvavio.app.domain.dagger.module

import android.app.Application
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import dagger.Module
import dagger.Provides
import gg.cyvavio.app.domain.storage.quick.LocalData
import javax.inject.Singleton

@Module
class SharedPreferencesModule {

    @Provides
    @Singleton
    internal fun providesSharedPreferences(application: Application): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(application)
    }

    @Provides
    @Singleton
    internal fun provideSharedPreferencedRepo(sharedPreferences: SharedPreferences): LocalData {
        return LocalData(sharedPreferences)
    }

    @Provides
    @Singleton
    internal fun provideAppDataCache(application: Application): AppDataCache {
        return AppDataCache(application)
    }
}

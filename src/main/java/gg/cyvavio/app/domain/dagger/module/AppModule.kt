/*
 * Dagger module that puts the Application it was built with into the graph, both as itself and as
 * its application Context, so other providers can declare either one as a parameter.
 */
package gg.cyvavio.app.domain.dagger.module

import android.app.Application
import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule(private val mApplication: Application) {
    @Provides
    @Singleton
    internal fun provideApplication(): Application {
        return mApplication
    }

    @Provides
    @Singleton
    internal fun providesContext(mApplication: Application): Context {
        return mApplication.applicationContext;

    }
}

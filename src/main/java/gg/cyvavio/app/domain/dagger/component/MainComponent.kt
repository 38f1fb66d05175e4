/*
 * Declares the application-wide Dagger graph, built from the app, network, preferences and
 * database modules. It exposes its singletons (the Retrofit client, the preference store, the JSON
 * mapper, the games cache and the local database) to code that fetches them through the component
 * instead of by injection.
 */
package gg.cyvavio.app.domain.dagger.component

import com.google.gson.Gson
import dagger.Component
import gg.cyvavio.app.domain.dagger.module.AppDataCache
import gg.cyvavio.app.domain.dagger.module.AppModule
import gg.cyvavio.app.domain.dagger.module.DataBaseModule
import gg.cyvavio.app.domain.dagger.module.NetModule
import gg.cyvavio.app.domain.dagger.module.SharedPreferencesModule
import gg.cyvavio.app.domain.storage.quick.LocalData
import gg.cyvavio.app.utils.WaspDbWarp
import javax.inject.Singleton
import retrofit2.Retrofit

@Singleton
@Component(
        modules = [
            AppModule::class,
            NetModule::class,
            SharedPreferencesModule::class,
            DataBaseModule::class
        ]
)
interface MainComponent {

    fun retrofit(): Retrofit

    fun localData(): LocalData

    fun gson() : Gson

    fun localDataCache() : AppDataCache

    fun getDB(): WaspDbWarp

}

package gg.cyvavio.app.domain.dagger.module

import android.app.Application
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import gg.cyvavio.app.domain.storage.quick.LocalData
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetModule {

    companion object {
        /**
         * The REST base URL is read from the "cyvavio.api" system property; it must end with "/",
         * so relative paths ("me/delete") resolve under it and paths with a leading "/" from the
         * host root.
         */
        const val API_URL_PROPERTY = "cyvavio.api"
        const val DEFAULT_API_URL = "https://api.tournaments.example/api/"

        private const val CACHE_SIZE = 10L * 1024 * 1024
    }

    @Provides
    @Singleton
    internal fun provideGson(): Gson {
        return GsonBuilder().create()
    }

    @Provides
    @Singleton
    internal fun provideHttpCache(application: Application): Cache {
        return Cache(application.cacheDir, CACHE_SIZE)
    }

    /**
     * The token is read from LocalData on every request, so a login or logout applies to the next
     * call. LocalData holds "-1" while no user is signed in, and then no header is sent.
     */
    @Provides
    @Singleton
    internal fun provideOkhttpClient(cache: Cache, localData: LocalData, application: Application): OkHttpClient {
        return OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor { chain ->
                    val request = chain.request().newBuilder()
                    if (localData.hasStringWithKey(LocalData.TOKEN)) {
                        request.header("Authorization", "Bearer " + localData.token)
                    }
                    chain.proceed(request.build())
                }
                .build()
    }

    @Provides
    @Singleton
    internal fun provideRetrofit(gson: Gson, okHttpClient: OkHttpClient, localData: LocalData): Retrofit {
        return Retrofit.Builder()
                .baseUrl(System.getProperty(API_URL_PROPERTY, DEFAULT_API_URL)!!)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build()
    }
}

/*
 * Creates Retrofit by passing Gson, the OkHttpClient and LocalData, each from a provider, to
 * NetModule. It sits at the end of the component's network chain: one get here can cause Gson, the
 * client, the cache, the Application, SharedPreferences and LocalData to be created in turn.
 * LocalData arrives twice in that chain, once inside the client and once directly, and with the
 * component's DoubleCheck providers both are the same instance.
 */
package gg.cyvavio.app.domain.dagger.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gg.cyvavio.app.domain.storage.quick.LocalData;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetModule_ProvideRetrofit$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory implements Factory<Retrofit> {
  private final NetModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<LocalData> localDataProvider;

  public NetModule_ProvideRetrofit$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory(NetModule module, Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<LocalData> localDataProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.localDataProvider = localDataProvider;
  }

  @Override
  public Retrofit get() {
    // Gson is obtained before the client and the client before LocalData; once the client has
    // built LocalData, the last call just returns that instance.
    return provideRetrofit$gg_cyvavio_app_v915_3_4_5__defaultsRelease(module, gsonProvider.get(), okHttpClientProvider.get(), localDataProvider.get());
  }

  public static NetModule_ProvideRetrofit$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory create(NetModule module, Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<LocalData> localDataProvider) {
    return new NetModule_ProvideRetrofit$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory(module, gsonProvider, okHttpClientProvider, localDataProvider);
  }

  /**
   * Checks the module's result and throws NullPointerException on null, so no caller of retrofit
   * receives null.
   */
  public static Retrofit provideRetrofit$gg_cyvavio_app_v915_3_4_5__defaultsRelease(NetModule instance, Gson gson, OkHttpClient okHttpClient,
      LocalData localData) {
    return Preconditions.checkNotNull(instance.provideRetrofit$gg_cyvavio_app_v915_3_4_5__defaultsRelease(gson, okHttpClient, localData), "Cannot return null from a non-@Nullable @Provides method");
  }
}

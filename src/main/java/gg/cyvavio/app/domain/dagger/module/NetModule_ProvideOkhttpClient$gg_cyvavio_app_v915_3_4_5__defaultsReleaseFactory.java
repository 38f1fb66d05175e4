/*
 * Builds the OkHttpClient from three inputs, the Cache, LocalData and the Application, each taken
 * from its own provider. Nothing is resolved when the factory is created; get pulls all three in
 * the order cache, LocalData, Application, then passes them to NetModule. In DaggerMainComponent
 * all three providers are DoubleCheck-wrapped, so a client built there holds the same LocalData
 * instance that Retrofit receives.
 */
package gg.cyvavio.app.domain.dagger.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gg.cyvavio.app.domain.storage.quick.LocalData;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class NetModule_ProvideOkhttpClient$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory implements Factory<OkHttpClient> {
  private final NetModule module;

  private final Provider<Cache> cacheProvider;

  private final Provider<LocalData> localDataProvider;

  private final Provider<Application> applicationProvider;

  public NetModule_ProvideOkhttpClient$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory(NetModule module, Provider<Cache> cacheProvider,
      Provider<LocalData> localDataProvider, Provider<Application> applicationProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.localDataProvider = localDataProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public OkHttpClient get() {
    // Arguments resolve left to right, so with the component's providers the Cache, and through it
    // the Application, exists before LocalData is built.
    return provideOkhttpClient$gg_cyvavio_app_v915_3_4_5__defaultsRelease(module, cacheProvider.get(), localDataProvider.get(), applicationProvider.get());
  }

  public static NetModule_ProvideOkhttpClient$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory create(NetModule module,
      Provider<Cache> cacheProvider, Provider<LocalData> localDataProvider,
      Provider<Application> applicationProvider) {
    return new NetModule_ProvideOkhttpClient$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory(module, cacheProvider, localDataProvider, applicationProvider);
  }

  /**
   * Takes already-resolved values; a null result from the module throws NullPointerException.
   */
  public static OkHttpClient provideOkhttpClient$gg_cyvavio_app_v915_3_4_5__defaultsRelease(NetModule instance, Cache cache,
      LocalData localData, Application application) {
    return Preconditions.checkNotNull(instance.provideOkhttpClient$gg_cyvavio_app_v915_3_4_5__defaultsRelease(cache, localData, application), "Cannot return null from a non-@Nullable @Provides method");
  }
}

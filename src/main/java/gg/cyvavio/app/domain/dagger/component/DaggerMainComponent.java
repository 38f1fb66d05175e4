/*
 * Builds the app-wide object graph behind MainComponent: Retrofit, LocalData, AppDataCache, Gson
 * and the WaspDbWarp database. Builder collects the four modules, requiring only AppModule, and
 * the constructor runs initialize once to chain each module's factory into a provider. Every
 * provider is wrapped in DoubleCheck, so each object is created on the first call that needs it
 * and the same instance is returned afterwards, also when it is pulled in as a dependency of
 * another. Getting Retrofit, for example, creates Gson, the Application, the HTTP Cache,
 * SharedPreferences, LocalData and the OkHttpClient in turn.
 */
package gg.cyvavio.app.domain.dagger.component;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import gg.cyvavio.app.domain.dagger.module.AppDataCache;
import gg.cyvavio.app.domain.dagger.module.AppModule;
import gg.cyvavio.app.domain.dagger.module.AppModule_ProvideApplication$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory;
import gg.cyvavio.app.domain.dagger.module.DataBaseModule;
import gg.cyvavio.app.domain.dagger.module.DataBaseModule_ProvideChatDatabase$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory;
import gg.cyvavio.app.domain.dagger.module.NetModule;
import gg.cyvavio.app.domain.dagger.module.NetModule_ProvideGson$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory;
import gg.cyvavio.app.domain.dagger.module.NetModule_ProvideHttpCache$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory;
import gg.cyvavio.app.domain.dagger.module.NetModule_ProvideOkhttpClient$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory;
import gg.cyvavio.app.domain.dagger.module.NetModule_ProvideRetrofit$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory;
import gg.cyvavio.app.domain.dagger.module.SharedPreferencesModule;
import gg.cyvavio.app.domain.dagger.module.SharedPreferencesModule_ProvideAppDataCache$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory;
import gg.cyvavio.app.domain.dagger.module.SharedPreferencesModule_ProvideSharedPreferencedRepo$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory;
import gg.cyvavio.app.domain.dagger.module.SharedPreferencesModule_ProvidesSharedPreferences$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory;
import gg.cyvavio.app.domain.storage.quick.LocalData;
import gg.cyvavio.app.utils.WaspDbWarp;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Each provider field is assigned once in initialize and not reassigned afterwards.
 */
public final class DaggerMainComponent implements MainComponent {
  private Provider<Application> provideApplicationProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<Cache> provideHttpCacheProvider;

  private Provider<SharedPreferences> providesSharedPreferencesProvider;

  private Provider<LocalData> provideSharedPreferencedRepoProvider;

  private Provider<OkHttpClient> provideOkhttpClientProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<AppDataCache> provideAppDataCacheProvider;

  private Provider<WaspDbWarp> provideChatDatabaseProvider;

  /**
   * Private, so instances come only from Builder.build, which makes sure all four modules are
   * non-null before this runs.
   */
  private DaggerMainComponent(AppModule appModuleParam, NetModule netModuleParam,
      SharedPreferencesModule sharedPreferencesModuleParam, DataBaseModule dataBaseModuleParam) {

    initialize(appModuleParam, netModuleParam, sharedPreferencesModuleParam, dataBaseModuleParam);

  }

  /**
   * Each call returns a fresh Builder, so separate builds yield separate graphs, each with its own
   * single instances.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers are assigned in dependency order because each create call receives the provider
   * fields it needs; a field assigned later would still be null when passed in.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final NetModule netModuleParam,
      final SharedPreferencesModule sharedPreferencesModuleParam,
      final DataBaseModule dataBaseModuleParam) {
    this.provideGsonProvider = DoubleCheck.provider(NetModule_ProvideGson$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory.create(netModuleParam));

    this.provideApplicationProvider = DoubleCheck.provider(AppModule_ProvideApplication$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory.create(appModuleParam));

    // The HTTP cache and SharedPreferences both reuse the one Application provider.
    this.provideHttpCacheProvider = DoubleCheck.provider(NetModule_ProvideHttpCache$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory.create(netModuleParam, provideApplicationProvider));

    this.providesSharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesModule_ProvidesSharedPreferences$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory.create(sharedPreferencesModuleParam, provideApplicationProvider));

    // LocalData is built from the SharedPreferences provider and is then shared by the
    // OkHttpClient and Retrofit providers below.
    this.provideSharedPreferencedRepoProvider = DoubleCheck.provider(SharedPreferencesModule_ProvideSharedPreferencedRepo$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory.create(sharedPreferencesModuleParam, providesSharedPreferencesProvider));

    // The client takes cache, LocalData and Application lazily; none is built until the client
    // itself is first requested.
    this.provideOkhttpClientProvider = DoubleCheck.provider(NetModule_ProvideOkhttpClient$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory.create(netModuleParam, provideHttpCacheProvider, provideSharedPreferencedRepoProvider, provideApplicationProvider));

    // Retrofit receives the same LocalData provider as the client, so both get one instance.
    this.provideRetrofitProvider = DoubleCheck.provider(NetModule_ProvideRetrofit$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory.create(netModuleParam, provideGsonProvider, provideOkhttpClientProvider, provideSharedPreferencedRepoProvider));

    // AppDataCache depends only on the Application, not on the SharedPreferences provider above.
    this.provideAppDataCacheProvider = DoubleCheck.provider(SharedPreferencesModule_ProvideAppDataCache$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory.create(sharedPreferencesModuleParam, provideApplicationProvider));

    // Nothing else depends on the database provider, so it is created only on the first getDB
    // call.
    this.provideChatDatabaseProvider = DoubleCheck.provider(DataBaseModule_ProvideChatDatabase$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory.create(dataBaseModuleParam, provideApplicationProvider));
  }

  @Override
  public Retrofit retrofit() {
    // The first call builds the whole network chain; later calls return the same Retrofit.
    return provideRetrofitProvider.get();
  }

  @Override
  public LocalData localData() {
    return provideSharedPreferencedRepoProvider.get();
  }

  @Override
  public AppDataCache localDataCache() {
    return provideAppDataCacheProvider.get();
  }

  @Override
  public Gson gson() {
    return provideGsonProvider.get();
  }

  @Override
  public WaspDbWarp getDB() {
    return provideChatDatabaseProvider.get();
  }

  /**
   * Each setter rejects null at once and returns the builder for chaining; setting a module twice
   * keeps the last one.
   */
  public static final class Builder {
    private AppModule appModule;

    private NetModule netModule;

    private SharedPreferencesModule sharedPreferencesModule;

    private DataBaseModule dataBaseModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder netModule(NetModule netModule) {
      this.netModule = Preconditions.checkNotNull(netModule);
      return this;
    }

    public Builder sharedPreferencesModule(
        SharedPreferencesModule sharedPreferencesModule) {
      this.sharedPreferencesModule = Preconditions.checkNotNull(sharedPreferencesModule);
      return this;
    }

    public Builder dataBaseModule(DataBaseModule dataBaseModule) {
      this.dataBaseModule = Preconditions.checkNotNull(dataBaseModule);
      return this;
    }

    /**
     * Only appModule is mandatory: checkBuilderRequirement throws IllegalStateException if it was
     * never set, while the other three modules fall back to new default instances.
     */
    public MainComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (netModule == null) {
        this.netModule = new NetModule();
      }
      if (sharedPreferencesModule == null) {
        this.sharedPreferencesModule = new SharedPreferencesModule();
      }
      if (dataBaseModule == null) {
        this.dataBaseModule = new DataBaseModule();
      }
      return new DaggerMainComponent(appModule, netModule, sharedPreferencesModule, dataBaseModule);
    }
  }
}

/*
 * Supplies the WaspDbWarp database by passing the Application from a provider to DataBaseModule.
 * DaggerMainComponent builds it with its shared Application provider and wraps it in DoubleCheck,
 * so one database instance is reused per component, created on the first getDB call.
 */
package gg.cyvavio.app.domain.dagger.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gg.cyvavio.app.utils.WaspDbWarp;

import javax.inject.Provider;

public final class DataBaseModule_ProvideChatDatabase$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory implements Factory<WaspDbWarp> {
  private final DataBaseModule module;

  private final Provider<Application> applicationProvider;

  public DataBaseModule_ProvideChatDatabase$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory(DataBaseModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public WaspDbWarp get() {
    // The Application is resolved only here, not at construction, so building the factory creates
    // nothing.
    return provideChatDatabase$gg_cyvavio_app_v915_3_4_5__defaultsRelease(module, applicationProvider.get());
  }

  public static DataBaseModule_ProvideChatDatabase$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory create(DataBaseModule module,
      Provider<Application> applicationProvider) {
    return new DataBaseModule_ProvideChatDatabase$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory(module, applicationProvider);
  }

  /**
   * A null database from the module is rejected with a NullPointerException rather than reaching
   * getDB callers.
   */
  public static WaspDbWarp provideChatDatabase$gg_cyvavio_app_v915_3_4_5__defaultsRelease(DataBaseModule instance, Application application) {
    return Preconditions.checkNotNull(instance.provideChatDatabase$gg_cyvavio_app_v915_3_4_5__defaultsRelease(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}

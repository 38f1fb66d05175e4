/*
 * Supplies an AppDataCache to the Dagger graph by calling the module's provide method with the
 * Application taken from the injected provider. The static create and provide methods let
 * component code build this factory, or run the provide step directly without an instance.
 */
package gg.cyvavio.app.domain.dagger.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesModule_ProvideAppDataCache$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory implements Factory<AppDataCache> {
  private final SharedPreferencesModule module;

  private final Provider<Application> applicationProvider;

  public SharedPreferencesModule_ProvideAppDataCache$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory(
      SharedPreferencesModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AppDataCache get() {
    // Nothing is cached at this level: each get() resolves the Application again and calls the
    // module again.
    return provideAppDataCache$gg_cyvavio_app_v915_3_4_5__defaultsRelease(module, applicationProvider.get());
  }

  public static SharedPreferencesModule_ProvideAppDataCache$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory create(SharedPreferencesModule module, Provider<Application> applicationProvider) {
    return new SharedPreferencesModule_ProvideAppDataCache$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory(module, applicationProvider);
  }

  public static AppDataCache provideAppDataCache$gg_cyvavio_app_v915_3_4_5__defaultsRelease(
      SharedPreferencesModule instance, Application application) {
    // If the module returns null, this throws a NullPointerException carrying the message instead
    // of injecting null.
    return Preconditions.checkNotNull(instance.provideAppDataCache$gg_cyvavio_app_v915_3_4_5__defaultsRelease(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}

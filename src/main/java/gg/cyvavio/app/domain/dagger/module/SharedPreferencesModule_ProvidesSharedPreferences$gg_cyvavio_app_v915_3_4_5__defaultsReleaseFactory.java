/*
 * Provides the SharedPreferences object for injection. On each get() it passes the Application
 * from its provider to the module's provide method. Static create and provide methods let
 * component code build the factory or run the provide step without one.
 */
package gg.cyvavio.app.domain.dagger.module;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesModule_ProvidesSharedPreferences$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory implements Factory<SharedPreferences> {
  private final SharedPreferencesModule module;

  private final Provider<Application> applicationProvider;

  public SharedPreferencesModule_ProvidesSharedPreferences$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory(
      SharedPreferencesModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    // No result is cached here, so each call resolves the Application and invokes the module once
    // more.
    return providesSharedPreferences$gg_cyvavio_app_v915_3_4_5__defaultsRelease(module, applicationProvider.get());
  }

  public static SharedPreferencesModule_ProvidesSharedPreferences$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory create(
      SharedPreferencesModule module, Provider<Application> applicationProvider) {
    return new SharedPreferencesModule_ProvidesSharedPreferences$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory(module, applicationProvider);
  }

  public static SharedPreferences providesSharedPreferences$gg_cyvavio_app_v915_3_4_5__defaultsRelease(
      SharedPreferencesModule instance, Application application) {
    // A null from the module fails fast with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.providesSharedPreferences$gg_cyvavio_app_v915_3_4_5__defaultsRelease(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}

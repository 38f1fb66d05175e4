/*
 * Turns a SharedPreferences instance into the LocalData repository for injection. get() pulls the
 * preferences from its provider and hands them to the module's provide method. The module and
 * provider are fixed at construction, and the static create and provide methods serve component
 * code that wires or calls this step directly.
 */
package gg.cyvavio.app.domain.dagger.module;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gg.cyvavio.app.domain.storage.quick.LocalData;

import javax.inject.Provider;

public final class SharedPreferencesModule_ProvideSharedPreferencedRepo$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory implements Factory<LocalData> {
  private final SharedPreferencesModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public SharedPreferencesModule_ProvideSharedPreferencedRepo$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory(
      SharedPreferencesModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public LocalData get() {
    // The preferences provider is queried on every get(), so its own scoping decides whether the
    // same instance is reused.
    return provideSharedPreferencedRepo$gg_cyvavio_app_v915_3_4_5__defaultsRelease(module, sharedPreferencesProvider.get());
  }

  public static SharedPreferencesModule_ProvideSharedPreferencedRepo$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory create(
      SharedPreferencesModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new SharedPreferencesModule_ProvideSharedPreferencedRepo$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory(module, sharedPreferencesProvider);
  }

  public static LocalData provideSharedPreferencedRepo$gg_cyvavio_app_v915_3_4_5__defaultsRelease(
      SharedPreferencesModule instance, SharedPreferences sharedPreferences) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message
    // rather than letting null be injected.
    return Preconditions.checkNotNull(instance.provideSharedPreferencedRepo$gg_cyvavio_app_v915_3_4_5__defaultsRelease(sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}

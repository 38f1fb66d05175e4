/*
 * Adapts AppModule's Application method to the Factory interface so DaggerMainComponent can wrap
 * it in a provider. Each get calls the module again; reuse of one Application comes from the
 * component's DoubleCheck wrapper.
 */
package gg.cyvavio.app.domain.dagger.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideApplication$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory implements Factory<Application> {
  private final AppModule module;

  public AppModule_ProvideApplication$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return provideApplication$gg_cyvavio_app_v915_3_4_5__defaultsRelease(module);
  }

  public static AppModule_ProvideApplication$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory create(AppModule module) {
    return new AppModule_ProvideApplication$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory(module);
  }

  /**
   * A null from the module becomes a NullPointerException with a fixed message instead of reaching
   * dependents.
   */
  public static Application provideApplication$gg_cyvavio_app_v915_3_4_5__defaultsRelease(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideApplication$gg_cyvavio_app_v915_3_4_5__defaultsRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

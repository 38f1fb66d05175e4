/*
 * Wraps AppModule's Context method as a Factory: get pulls the Application from its provider, then
 * hands it to the module, so the Context is derived from whatever Application that provider
 * yields. No caching happens here; each get calls the module again.
 */
package gg.cyvavio.app.domain.dagger.module;

import android.app.Application;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesContext$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory implements Factory<Context> {
  private final AppModule module;

  private final Provider<Application> mApplicationProvider;

  public AppModule_ProvidesContext$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory(AppModule module,
      Provider<Application> mApplicationProvider) {
    this.module = module;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public Context get() {
    // The Application is fetched on each call; with a DoubleCheck provider that is the same
    // instance every time.
    return providesContext$gg_cyvavio_app_v915_3_4_5__defaultsRelease(module, mApplicationProvider.get());
  }

  public static AppModule_ProvidesContext$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory create(AppModule module,
      Provider<Application> mApplicationProvider) {
    return new AppModule_ProvidesContext$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory(module, mApplicationProvider);
  }

  /**
   * Static form lets a caller pass an Application directly, skipping the provider; a null result
   * still throws NullPointerException.
   */
  public static Context providesContext$gg_cyvavio_app_v915_3_4_5__defaultsRelease(AppModule instance, Application mApplication) {
    return Preconditions.checkNotNull(instance.providesContext$gg_cyvavio_app_v915_3_4_5__defaultsRelease(mApplication), "Cannot return null from a non-@Nullable @Provides method");
  }
}

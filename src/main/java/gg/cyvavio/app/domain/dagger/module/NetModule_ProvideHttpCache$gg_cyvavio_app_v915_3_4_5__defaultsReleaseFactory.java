/*
 * Supplies the OkHttp Cache by handing the Application from its provider to NetModule. The
 * component wraps it in DoubleCheck and passes it to the OkHttpClient factory, so the cache is
 * created the first time a client is needed and not before.
 */
package gg.cyvavio.app.domain.dagger.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;

public final class NetModule_ProvideHttpCache$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory implements Factory<Cache> {
  private final NetModule module;

  private final Provider<Application> applicationProvider;

  public NetModule_ProvideHttpCache$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory(NetModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Cache get() {
    // Each get resolves the Application and asks the module again; reuse of one Cache relies on
    // the wrapping provider.
    return provideHttpCache$gg_cyvavio_app_v915_3_4_5__defaultsRelease(module, applicationProvider.get());
  }

  public static NetModule_ProvideHttpCache$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory create(NetModule module,
      Provider<Application> applicationProvider) {
    return new NetModule_ProvideHttpCache$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory(module, applicationProvider);
  }

  /**
   * Rejects a null Cache with a NullPointerException before it can reach the client.
   */
  public static Cache provideHttpCache$gg_cyvavio_app_v915_3_4_5__defaultsRelease(NetModule instance, Application application) {
    return Preconditions.checkNotNull(instance.provideHttpCache$gg_cyvavio_app_v915_3_4_5__defaultsRelease(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}

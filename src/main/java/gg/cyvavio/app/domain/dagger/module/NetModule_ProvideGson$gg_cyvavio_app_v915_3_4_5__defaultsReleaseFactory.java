/*
 * Exposes NetModule's Gson method as a Factory with no dependencies of its own. In
 * DaggerMainComponent one Gson instance feeds both the gson accessor and Retrofit, because both go
 * through one DoubleCheck provider.
 */
package gg.cyvavio.app.domain.dagger.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetModule_ProvideGson$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory implements Factory<Gson> {
  private final NetModule module;

  public NetModule_ProvideGson$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory(NetModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson$gg_cyvavio_app_v915_3_4_5__defaultsRelease(module);
  }

  public static NetModule_ProvideGson$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory create(NetModule module) {
    return new NetModule_ProvideGson$gg_cyvavio_app_v915_3_4_5__defaultsReleaseFactory(module);
  }

  /**
   * Calls the module directly each time and throws NullPointerException if it returns null.
   */
  public static Gson provideGson$gg_cyvavio_app_v915_3_4_5__defaultsRelease(NetModule instance) {
    return Preconditions.checkNotNull(instance.provideGson$gg_cyvavio_app_v915_3_4_5__defaultsRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

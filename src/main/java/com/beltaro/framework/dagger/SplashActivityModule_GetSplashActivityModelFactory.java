/*
 * Supplies splash models through one shared stateless factory: create() always returns the same
 * instance, while each get() calls getSplashActivityModel and so returns a new model.
 */
package com.beltaro.framework.dagger;

import com.beltaro.framework.model.SplashActivityModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SplashActivityModule_GetSplashActivityModelFactory
    implements Factory<SplashActivityModel> {
  private static final SplashActivityModule_GetSplashActivityModelFactory INSTANCE =
      new SplashActivityModule_GetSplashActivityModelFactory();

  @Override
  public SplashActivityModel get() {
    // A null result from the module method fails here with a NullPointerException.
    return Preconditions.checkNotNull(
        SplashActivityModule.getSplashActivityModel(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SplashActivityModel> create() {
    return INSTANCE;
  }
}

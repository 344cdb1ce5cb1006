package com.beltaro.framework.dagger;

import android.content.Context;

import com.beltaro.utils.SharedPreferencesUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that builds the preferences helper from an AppModule and a context provider,
 * asking the provider each time get runs.
 */
public final class AppModule_GetSharedPreferencesUtilsFactory
    implements Factory<SharedPreferencesUtils> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_GetSharedPreferencesUtilsFactory(
      AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    // Like the check above, this runs only with assertions on.
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferencesUtils get() {
    // Each call builds a new helper; keeping a single instance is not done in this factory. A null
    // result throws with the message below.
    return Preconditions.checkNotNull(
        module.getSharedPreferencesUtils(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferencesUtils> create(
      AppModule module, Provider<Context> contextProvider) {
    return new AppModule_GetSharedPreferencesUtilsFactory(module, contextProvider);
  }
}
